/*
 * EditText that, once given an activity, catches the back key before the input method and finishes
 * that activity.
 */
package main.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CloseActivityOnBackpressEditText extends EditText {
	
	Activity act;

	public CloseActivityOnBackpressEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CloseActivityOnBackpressEditText(Context context) {
		super(context);
	}
	
	public void setActivity(Activity act){
		this.act = act;
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only the key release finishes, so one press finishes once; returning true keeps the
		// event from the input method, and without an activity the event passes on.
		if (act != null && event.getAction() == KeyEvent.ACTION_UP
				&& keyCode == KeyEvent.KEYCODE_BACK )  {
	    		act.finish();
	    		return true;
	    }
	    return false;
	}

}
