package main.widgets;

import android.content.res.Resources;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * An utility class to add auto resizing texts to views having input boxes. The
 * views instantiates this class and uses it as a {@link TextWatcher} to resize
 * the text if needed.
 */
public class AutoResizeTextBehavior implements TextWatcher,
		ViewTreeObserver.OnGlobalLayoutListener {

	/** The size of each view before its first behaviour shrank it, for the behaviours after it. */
	private static final Map<TextView, Integer> ORIGINAL_TEXT_SIZES = new WeakHashMap<>();

	private final TextView view;

	/**
	 * Registers as both text watcher and global layout listener, so size is refit on every edit
	 * and every layout pass until dettach is called.
	 */
	private AutoResizeTextBehavior(TextView view) {
		this.view = view;
		view.addTextChangedListener(this);
		ViewTreeObserver observer = view.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(this);
	}

	/**
	 * @param view
	 *            the {@link TextView} to add auto resizable behavior
	 * @return the newly created {@link AutoResizeTextBehavior}
	 */
	public static AutoResizeTextBehavior attach(TextView view) {
		// Text is cleared before construction and restored afterwards so that the restoring
		// setText fires onTextChanged and refits the existing text.
		String text = view.getText().toString();
		view.setText("");
		AutoResizeTextBehavior behavior = new AutoResizeTextBehavior(view);
		// The view is reset to its original dip size, so any shrink left from an earlier behaviour
		// does not carry over.
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				behavior.getOriginalTextSize());
		view.setText(text);
		return behavior;
	}

	/**
	 * @param view
	 *            the {@link EditText} to add auto resizable behavior
	 * @return the newly created {@link AutoResizeTextBehavior}
	 */
	public static AutoResizeTextBehavior attach(EditText view) {
		String text = view.getText().toString();
		view.getText().clear();
		AutoResizeTextBehavior behavior = new AutoResizeTextBehavior(view);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				behavior.getOriginalTextSize());
		view.setText(text);
		// Restoring text moves the cursor, so it is put back at the end.
		view.setSelection(text.length());
		return behavior;
	}

	public void dettach(TextView view) {
		view.removeTextChangedListener(this);
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.removeGlobalOnLayoutListener(this);
	}

	private int getOriginalTextSize() {
		// The first reading of the view's text size is kept for the view, for this behaviour and
		// for any attached to the view later, so shrinking does not lower the baseline.
		Integer originalTextSize = ORIGINAL_TEXT_SIZES.get(view);
		if (originalTextSize == null) {
			Resources resources = view.getContext().getResources();
			float densities = resources.getDisplayMetrics().density;
			double textSize = view.getTextSize(); // rounded to the nearest dip
													// in the float -> int
													// conversion
			originalTextSize = (int) Math.round(textSize / densities);
			ORIGINAL_TEXT_SIZES.put(view, originalTextSize);
		}
		return originalTextSize;
	}

	private void refitText(String text, int textViewWidth) {
		// Before the first layout the width is 0, so fitting waits for onGlobalLayout.
		if (textViewWidth > 0) {
			int availableWidth = textViewWidth - view.getPaddingLeft()
					- view.getPaddingRight();
			Rect bounds = new Rect();
			TextPaint textPaint = view.getPaint();
			int textSize = getOriginalTextSize();
			// Shrinks one dip at a time from the original size until the text bounds fit the
			// padded width; if nothing fits, the loop ends with the size left at 1 dip.
			while (textSize > 0) {
				view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				textPaint.getTextBounds(text, 0, text.length(), bounds);
				int textWidth = bounds.width();
				if (textWidth <= availableWidth) {
					break;
				}
				textSize--;
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		refitText(s.toString(), view.getWidth());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onGlobalLayout() {
		refitText(view.getText().toString(), view.getWidth());
	}
}
