/*
 * Compound input widget that inflates a layout holding a text field and a clear button, then
 * configures the field from plain XML attributes: hint, background, textSize, maxLength and
 * capitalize. The two-argument constructor binds the inner views, applies those attributes and
 * wires the button and a text watcher, so create it through that constructor. The clear button
 * shows only while the field holds text, and emptying the field stops the autorepeat of an
 * attached Key. Most public methods delegate to the inner field, so focus, text and error calls
 * act on it rather than on this layout.
 */
package main.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tesco.callingcard.R;

public class ClearableEditText extends RelativeLayout implements
		View.OnFocusChangeListener {

	/**
	 * Inner field that receives the attributes and every delegated call.
	 */
	CloseActivityOnBackpressEditText edit_text;
	Button btn_clear;
	LayoutInflater inflater = null;
	/**
	 * Optional key set through addClearKey; stays null until then.
	 */
	Key clearKey;

	public ClearableEditText(Context context) {
		super(context);
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the inflated children its own, which is why findViewById on
		// this finds them below.
		inflater.inflate(R.layout.clearable_edit_text, this, true);

		edit_text = (CloseActivityOnBackpressEditText) findViewById(R.id.clearable_edit);
		btn_clear = (Button) findViewById(R.id.clearable_button_clear);
		// Starts hidden; the watcher from showHideClearButton makes it visible once the field has
		// text.
		btn_clear.setVisibility(View.INVISIBLE);

		// get attributes
		int res = attrs.getAttributeResourceValue(null, "hint", 0);
		if (res != 0)
			edit_text.setHint(res);

		res = attrs.getAttributeResourceValue(null, "background", 0);
		// The background goes on the view that contains the field in the inflated layout, not on
		// the field itself.
		if (res != 0) {
			(((View) edit_text.getParent()))
					.setBackgroundResource(res);
		}

		int size = attrs.getAttributeIntValue(null, "textSize", 0);
		if (size != 0) {
			// The number is taken as dip, so textSize="16" gives 16dp text rather than scaled
			// pixels.
			edit_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		}
	
		int maxLines = attrs.getAttributeIntValue(null, "maxLength", 0);
		if (maxLines != 0) {
			// Replaces any filters from the layout with one length filter; maxLength="10" caps
			// input at 10 characters.
			InputFilter FilterArray[] = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(maxLines);
			edit_text.setFilters(FilterArray);
		}

		String type = attrs.getAttributeValue(null, "capitalize");
		if (type != null) {
			// Values not matched below leave the input type from the layout unchanged.
			if (type.equals("characters")) {
				edit_text.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
			} else if (type.equals("numeric")) {
				edit_text.setInputType(InputType.TYPE_CLASS_NUMBER);
				// A default DigitsKeyListener accepts digits only, with no sign or decimal point.
				DigitsKeyListener numericKeyArray = new DigitsKeyListener();
				edit_text.setKeyListener(numericKeyArray);
			} else if (type.equals("phone")) {
				edit_text.setInputType(InputType.TYPE_CLASS_PHONE);
			} else if (type.equals("email")) {
				edit_text.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			} else if (type.equals("sentences")) {
				edit_text.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
			} else if(type.equals("credit")){
				edit_text.setInputType(InputType.TYPE_CLASS_NUMBER);
			    // Digits plus space, so grouped numbers such as "4111 1111" can be typed.
			    edit_text.setKeyListener(DigitsKeyListener.getInstance("0123456789 "));
			}
		}

		attrs.getAttributeResourceValue(null, "nextFocus", 0);

		// Only installs the button's click listener; it does not empty the field at construction.
		clearText();
		showHideClearButton();
	}

	void clearText() {
		btn_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				edit_text.setText("");
			}
		});
	}

	void showHideClearButton() {
		edit_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// s is the whole new text, so this covers typing, deleting and setText alike.
				if (s.length() > 0)
					btn_clear.setVisibility(View.VISIBLE);
				else {
					btn_clear.setVisibility(View.INVISIBLE);
					// Once the field is empty, any autorepeat on the attached key is stopped.
					if (clearKey != null)
						clearKey.stopAutorepeat();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void addTextChangedListener(TextWatcher watcher) {
		edit_text.addTextChangedListener(watcher);
	}

	public void removeTextChangedListener(TextWatcher watcher) {
		edit_text.removeTextChangedListener(watcher);
	}

	public Editable getText() {
		return edit_text.getText();
	}

	public void setError(String string) {
		edit_text.setError(string);
	}

	public void setHint(String string) {
		edit_text.setHint(string);
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		edit_text.setOnFocusChangeListener(listener);
	}

	public void setText(String number) {
		edit_text.setText(number);
	}

	public void disableSoftKeyboard() {
		edit_text.setClickable(true);
		if (Build.VERSION.SDK_INT >= 11) {
			edit_text.setTextIsSelectable(true);
		}
		// Returning true consumes every touch, so the field's own touch handling never runs; a
		// finger lift only requests focus.
		edit_text.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					edit_text.requestFocus();
				}
				return true;
			}
		});
		edit_text.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Consuming long clicks suppresses the field's long-press behaviour.
				return true;
			}
		});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Hands focus gained by this layout on to the inner field.
		if (hasFocus) {
			edit_text.requestFocus();
		}
	}

	@Override
	public boolean hasFocus() {
		return edit_text.hasFocus();
	}

	public void disableSoftKeyboardWithLongClink(final Activity a) {
		// Replaces any touch listener set by disableSoftKeyboard; the later call wins.
		edit_text.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The input type is set to none only while the field handles the touch, so cursor
				// placement still happens without soft input, and the original type is restored
				// afterwards.
				int inType = edit_text.getInputType();
				// backup the input type
				edit_text.setInputType(InputType.TYPE_NULL);
				// disable soft input
				edit_text.onTouchEvent(event);
				// call native handler
				edit_text.setInputType(inType);
				// restore input type
				InputMethodManager imm = (InputMethodManager) a
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is then hidden explicitly for the window of the activity's focused
				// view.
				imm.hideSoftInputFromWindow(a.getCurrentFocus()
						.getWindowToken(), 0);
				return true;
			}
		});
	}

	public void setSelection(int stop) {
		edit_text.setSelection(stop);
	}

	public void addClearKey(Key clearKey) {
		this.clearKey = clearKey;
	}

	public void setActivityToCloseOnBackPress(Activity act) {
		// The inner field finishes this activity when back is released.
		edit_text.setActivity(act);
	}

}
