/*
 * Inflates two call buttons into a horizontal row and turns their clicks into one choice callback.
 * The take-call button reports 0 and the decline-call button reports 1 to the listener set through
 * setOnLeftRightListener.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tesco.callingcard.R;

public class AlternateUnlocker extends LinearLayout implements IOnLeftRightChoice.IOnLeftRightProvider, View.OnClickListener {

	private IOnLeftRightChoice onTriggerListener;

	public AlternateUnlocker(Context context) {
		this(context, null);
	}

	public AlternateUnlocker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AlternateUnlocker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		
		setOrientation(LinearLayout.HORIZONTAL);

		// Inflating with attachToRoot true makes both buttons children of this layout, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.alternate_unlocker, this, true);

        findViewById(R.id.takeCallButton).setOnClickListener(this);
        findViewById(R.id.declineCallButton).setOnClickListener(this);
	}
	
	@Override
	public void setOnLeftRightListener(IOnLeftRightChoice listener) {
		this.onTriggerListener = listener;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		
		// Clicks that arrive before a listener is set are dropped, not queued.
		if (onTriggerListener == null) return;
		
		if(viewId == R.id.takeCallButton) {
			onTriggerListener.onLeftRightChoice(0);
		}
		
		else if(viewId == R.id.declineCallButton) {
			onTriggerListener.onLeftRightChoice(1);
		}
	}

}
