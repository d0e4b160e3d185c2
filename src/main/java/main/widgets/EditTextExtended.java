/*
 * EditText subclass that overrides the selection-changed hook without calling the superclass
 * version; it reads the text length and keeps nothing.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextExtended extends EditText{

	public EditTextExtended(Context context) {
		super(context);
	}

	public EditTextExtended(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextExtended(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		getText().toString().length();
	}

}
