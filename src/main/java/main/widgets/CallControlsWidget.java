/*
 * Holds the in-call buttons (end call, speaker, mute, dialpad and hide dialpad) and reports each
 * press as an integer trigger to a single IOnCallActionTrigger listener. Speaker and mute keep
 * their on/off state in each view's selected flag. Opening the dialpad swaps the button container
 * for the dialpad layout and reuses the caller field, set through setCallerNameView, to show typed
 * digits. Hiding the dialpad restores the caller text and keeps the digits for the next opening.
 * setCallerNameView must be called before the dialpad buttons are pressed, because both paths read
 * callerNameView.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tesco.callingcard.R;

public class CallControlsWidget extends FrameLayout implements View.OnClickListener {
	
	private IOnCallActionTrigger onTriggerListener;
	private RelativeLayout incallButtonsContainer;
	private RelativeLayout incallDialpadLayout;
	private LinearLayout bottomButtonsContainer;

	/**
	 * Stays true until the first key is pressed in the caller field while the dialpad shows; that
	 * key clears the field and attaches text resizing.
	 */
	private boolean firstKey = true;
	
	private EditText callerNameView;
	private boolean callEnded = false;
	
	/**
	 * Text the caller field showed before the dialpad opened, written back when the dialpad
	 * closes.
	 */
	private String callerNameOrNumber;
	/**
	 * Digits typed on the dialpad, kept across openings; null until the dialpad is first opened.
	 */
	private String callerDTMF;
	AutoResizeTextBehavior artbText;
	
	public CallControlsWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The children are inflated here, so the lookups in onFinishInflate find them.
		LayoutInflater.from(context).inflate(R.layout.in_call_controls, this, true);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Get UI elements
		incallButtonsContainer = (RelativeLayout)findViewById(R.id.incallButtonsContainer);
		incallDialpadLayout = (RelativeLayout)findViewById(R.id.end_hide_layout);
		bottomButtonsContainer = (LinearLayout)findViewById(R.id.bottomButtonsContainer);
		
		RelativeLayout dialpad = (RelativeLayout)findViewById(R.id.dialpadButton);
		RelativeLayout speaker = (RelativeLayout)findViewById(R.id.speakerButton);
		RelativeLayout mute = (RelativeLayout)findViewById(R.id.muteButton);
		Button endAndSwitchToTalkBigButton = (Button)findViewById(R.id.endcall_big_btn);
		Button endAndSwitchToTalkSmallButton = (Button)findViewById(R.id.endcall_small_btn);
		Button hideDialpadButton = (Button)findViewById(R.id.hide_keyboard_btn);
		
		// Set ourselves as the listener for those UI elements
		endAndSwitchToTalkBigButton.setOnClickListener(this);
		endAndSwitchToTalkSmallButton.setOnClickListener(this);
		speaker.setOnClickListener(this);
		mute.setOnClickListener(this);
		dialpad.setOnClickListener(this);
		hideDialpadButton.setOnClickListener(this);
		
		// Set default UI states
		speaker.setSelected(false);
		mute.setSelected(false);
	}
	
	
	public void setCallerNameView(EditText cnv) {
		callerNameView = cnv;
		callerNameView.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (incallDialpadLayout.getVisibility() == View.VISIBLE && firstKey) {
					TextView cnv = (TextView) v;
					cnv.setText(null);
					
					artbText = AutoResizeTextBehavior.attach(callerNameView);
					firstKey = false;
				}
				
				// Returning false lets the key go on to the field's usual handling, so the first
				// key is still typed after the clear.
				return false;
			}
		});
	}
	
	public void setOnTriggerListener(IOnCallActionTrigger listener) {
		this.onTriggerListener = listener;
	}

	private void dispatchTriggerEvent(int trigger) {
		if (onTriggerListener != null) {
			onTriggerListener.onTrigger(trigger);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// Both end-call buttons, and the end-call key in onKeyDown, send the same literal 3.
		if((id == R.id.endcall_big_btn) || (id == R.id.endcall_small_btn)) {
			callEnded = true;
			dispatchTriggerEvent(3);
			return;
		}
		
		else if(id == R.id.speakerButton) {
			RelativeLayout button = (RelativeLayout)v;
			boolean speakerState = button.isSelected();

			// Selected state is the toggle: turning the speaker off sends SPEAKER_OFF, turning it on
			// sends SPEAKER_ON. The mute button works the same way with MUTE_OFF and MUTE_ON.
			if(speakerState) {
				button.setSelected(false);
				dispatchTriggerEvent(IOnCallActionTrigger.SPEAKER_OFF);
			}
			else {
				button.setSelected(true);
				dispatchTriggerEvent(IOnCallActionTrigger.SPEAKER_ON);
			}
		}
		
		else if(id == R.id.muteButton) {
			RelativeLayout button = (RelativeLayout)v;
			boolean muteState = button.isSelected();
			
			if(muteState) {
				button.setSelected(false);
				dispatchTriggerEvent(IOnCallActionTrigger.MUTE_OFF);
			}
			else {
				button.setSelected(true);
				dispatchTriggerEvent(IOnCallActionTrigger.MUTE_ON);
			}
		}
		
		else if (id == R.id.dialpadButton) {
			callerNameOrNumber = callerNameView.getText().toString();
			
			// On the first opening the digits start as the caller text itself, so the field does
			// not change until keys are typed.
			if(callerDTMF == null) {
				callerDTMF = callerNameOrNumber;
			}
			
			callerNameView.setText(callerDTMF);
			callerNameView.setFocusable(true);
			callerNameView.setFocusableInTouchMode(true);
			callerNameView.requestFocus();
			callerNameView.setSelection(callerNameView.getText().length());
			
			// After the first key has attached resizing, each later opening attaches it again
			// here, because closing detaches it.
			if (!firstKey) {
				artbText = AutoResizeTextBehavior.attach(callerNameView);
			}
			
			incallButtonsContainer.setVisibility(GONE);
			incallDialpadLayout.setVisibility(VISIBLE);

			dispatchTriggerEvent(IOnCallActionTrigger.SHOW_INCALL_KEYBOARD);
		}
		
		else if (v.getId() == R.id.hide_keyboard_btn) {
			callerDTMF = callerNameView.getText().toString();
			callerNameView.setText(callerNameOrNumber);
			callerNameView.setFocusable(false);
			
			incallButtonsContainer.setVisibility(VISIBLE);
			incallDialpadLayout.setVisibility(GONE);

			try {
				// artbText is still null if no key was ever typed, and the empty catch lets
				// closing carry on in that case.
				artbText.dettach(callerNameView);
			}
			catch(NullPointerException npe) {
				
			}
			
			dispatchTriggerEvent(IOnCallActionTrigger.HIDE_INCALL_KEYBOARD);
		}
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		if(keyCode == KeyEvent.KEYCODE_ENDCALL) {
			dispatchTriggerEvent(3);
			return true;
		}
		return super.onKeyDown(keyCode, event);		
	}
	
	public void showInCallButton(boolean visible) {
		// GONE rather than INVISIBLE, so the hidden row takes no space.
		bottomButtonsContainer.setVisibility(visible ? VISIBLE : GONE);
	}
	
}
