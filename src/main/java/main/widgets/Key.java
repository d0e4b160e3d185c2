package main.widgets;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tesco.callingcard.R;

import main.activities.CallActivity;
import main.utils.ScreenUtil;

/**
 * A (soft) keypad key. Understands what its keycode is, and plays the appropriate tone if
 * {@link #tone} != -1.
 * 
 */
public class Key extends LinearLayout {
	/**
	 * Repeat rate in ms.
	 */
	private static final int AUTOREPEAT_DELAY = 100;

	/**
	 * All keys share the same tone generator
	 */
	private static ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, ToneGenerator.MAX_VOLUME / 2);
	
	// the following are set from the XML layout
	private int keyCode;
	private int tone;
	private boolean autorepeat;

	private Runnable autorepeater;
	private Activity targetActivity;

	/**
	 * Tones stay off until enableTones() is called, so a keypad used outside a call still
	 * dispatches key codes but plays no DTMF tone.
	 */
	private boolean toneEnabled = false;
	/**
	 * Set by stopAutorepeat() and read by the autorepeat runnable, which clears it and drops out
	 * of the repeat loop on its next run.
	 */
	private boolean stopRepeating;

	public Key(Context context) {
		this(context, null);

	}

	/**
	 * Without attributes only the base layout is built and no layout is inflated, so the key has
	 * no text, keycode or tone and dispatches nothing.
	 */
	public Key(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (attrs != null) {
			// pick values from XML attributes
			
			int layout = attrs.getAttributeResourceValue(null, "layout",
					R.layout.key);
			
			LayoutInflater.from(context).inflate(layout, this, true);

			final TextView top = (TextView) findViewById(R.id.keyTop);
			
			top.setText(attrs.getAttributeValue(null, "top"));

			final LinearLayout.LayoutParams topLp = (android.widget.LinearLayout.LayoutParams) top
					.getLayoutParams();

			int topImage = attrs.getAttributeResourceValue(null, "image",0);
			top.setCompoundDrawablesWithIntrinsicBounds(topImage, 0, 0, 0);
			
			final TextView bottom = (TextView) findViewById(R.id.keyBottom);
			
			final String bottomText = attrs.getAttributeValue(null, "bottom");
			
			// The dip value passed here is 0, so this margin is always 0 px whatever the screen
			// density.
			final int bottomMargin;
			if (topImage != 0){
				// an icon is shown on top, so set the margin programmatically
				bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
				topLp.setMargins(0, bottomMargin, 0, 0);
				top.setLayoutParams(topLp);
				
			}else{
				bottomMargin = 0;
			}
			if (bottomText != null){
				bottom.setText(bottomText);
			}
			String scale = attrs.getAttributeValue(null, "bottom_scale");
			if (scale != null) {
				bottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(scale));
			}
			
			int bottomImg = attrs.getAttributeResourceValue(null, "bottom_image", 0);
			
			if(bottomImg != 0) {
				// show the bottom image instead of text
				bottom.setCompoundDrawablesWithIntrinsicBounds(0, bottomImg, 0, 0);
				bottom.setText("");
			}

			String topMarginString = attrs.getAttributeValue(null, "topMargin");
			String bottomMarginString = attrs.getAttributeValue(null, "bottomMargin");
			// Attribute margins are read as plain integers in pixels, and a value that is not a
			// number throws NumberFormatException while the view is being built.
			int finalTopMargin = 0, finalBottomMargin = bottomMargin;
			
			// allow layout file to override margin value
			if (topMarginString != null) finalTopMargin = Integer.parseInt(topMarginString);
			if (bottomMarginString != null) finalBottomMargin = Integer.parseInt(bottomMarginString);
			
			topLp.setMargins(0, finalTopMargin, 0, finalBottomMargin);
			top.setLayoutParams(topLp);

			
			// INVISIBLE rather than GONE keeps the bottom row's space, so keys with and without a
			// bottom label keep the same height.
			if (bottomImg == 0 && bottomText == null){
				bottom.setVisibility(View.INVISIBLE);
			}
			
			int selector = attrs.getAttributeResourceValue(null, "background", 0);
			if (selector != 0){
				View container = findViewById(com.obvora.R.id.container);
				container.setBackgroundResource(selector);
				
			}
			
			keyCode = attrs.getAttributeIntValue(null, "keycode", 0);
			tone = toneFor(keyCode);
			autorepeat = attrs.getAttributeBooleanValue(null, "autorepeat",
					false);

			// Autorepeat starts only after a long press; the first event comes from ACTION_DOWN in
			// onTouchEvent, so holding a key gives one event, a pause, then one every
			// AUTOREPEAT_DELAY.
			if (autorepeat) {
				// set the long click listener to start the autorepeat.
				// the autorepeat is then stopped in onTouchEvent()
				setLongClickable(true);
				setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View key) {
						getHandler().post(autorepeater);
						return true;
					}
				});

				autorepeater = new Runnable() {
					@Override
					public void run() {
						if (stopRepeating) {
							// repeating has been stopped
							stopRepeating = false;
						} else {
							dispatchEvent();

							// The handler is null once the view is detached, so the loop ends by
							// itself instead of throwing.
							if (getHandler() != null) {
								getHandler().postDelayed(this,
										AUTOREPEAT_DELAY);
							}
						}
					}
				};

			}
			
			// getTextSize() returns pixels but the one-argument setTextSize() takes sp, so at a
			// density above 1 this can enlarge the text rather than shrink it; e.g. 20 sp at
			// density 2 reads 40 px and is set to 30 sp.
			if (ScreenUtil.getScreenWidth(context) <= 320) {
				// scale down for reasonable key height
				
				Float topTextSize = top.getTextSize();
				Float bottomTextSize = bottom.getTextSize();
				
				top.setTextSize(topTextSize * 0.75f);
				bottom.setTextSize(bottomTextSize * 0.75f);
				
				topLp.setMargins(0, (int) (finalTopMargin*0.75f), 0, (int) (finalBottomMargin*0.75f));
				top.setLayoutParams(topLp);
				
				
			}
			
		}
		setClickable(true);

	}

	public void setIcon(int resourceID) {
		TextView top = (TextView) findViewById(R.id.keyTop);
		top.setCompoundDrawablesWithIntrinsicBounds(resourceID, 0, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// play tone as soon as the finger goes down
			playTone();
			// Every touch down sends one key event, whether or not autorepeat is on.
			dispatchEvent();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// if autorepeating, stop when key goes up or the touch is cancelled
			if (autorepeat) {
				// Removing the pending runnable is what ends a held repeat; stopRepeating is only
				// a second way to end it from outside.
				getHandler().removeCallbacks(autorepeater);
			}
			break;
		default:
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * set the activity on which the key codes are dispatched
	 */
	public void setTargetActivity(Activity activity) {
		this.targetActivity = activity;
	}

	public void stopAutorepeat() {
		if (autorepeat)
			stopRepeating = true;
	}
	
	private void dispatchEvent() {
		// keyCode 0 is the default when no "keycode" attribute is given, so such a key sends
		// nothing; targetActivity must be set before a key with a code is pressed.
		if (keyCode != 0) {
			// send key code event
			final long eventTime = System.currentTimeMillis();
			KeyEvent keyEvent = new KeyEvent(eventTime, eventTime,
					KeyEvent.ACTION_DOWN, keyCode, 0, 0, 0, 0,
					KeyEvent.FLAG_SOFT_KEYBOARD|KeyEvent.FLAG_KEEP_TOUCH_MODE);
			
			targetActivity.dispatchKeyEvent(keyEvent);
		}
	}

	/**
	 * play a DTMF tone if allowed and appropriate
	 */
	private void playTone() {
		if (toneEnabled && tone != -1) {
			// The tone is played for 100 ms per press and is not repeated by autorepeat.
			toneGenerator.startTone(tone, 100);

			if (targetActivity instanceof CallActivity){
				((CallActivity) targetActivity).sendDTMFToServer(keyCode);
			}
			
		}

	}

	public void enableTones() {
		toneEnabled = true;

	}

	/**
	 * Maps KEYCODE_0..KEYCODE_POUND to DTMF tones by the same offset, so it relies on both ranges
	 * being laid out in matching order; e.g. KEYCODE_0 gives TONE_DTMF_0. Any other key gives -1,
	 * meaning no tone.
	 */
	private static int toneFor(int keyCode) {

		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_POUND) {
			return keyCode - KeyEvent.KEYCODE_0 + ToneGenerator.TONE_DTMF_0;
		}

		return -1;
	}
	
	
}
