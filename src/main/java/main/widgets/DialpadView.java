/*
 * Table of dialpad keys whose contents come from the layout named in its "layout" attribute. Its
 * public setters walk the whole view tree below it depth-first and apply one action to every Key
 * found, however deeply nested.
 */
package main.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

public class DialpadView extends TableLayout {

	/**
	 * Callback applied to each key by runOnEveryKey.
	 */
	private interface KeyAction {
		public void handle(Key key);
	}

	public DialpadView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// get attributes
		int res = attrs.getAttributeResourceValue(null, "layout", 0);
		// Without the attribute the table stays empty and the key methods find nothing.
		if (res != 0)
			LayoutInflater.from(context).inflate(res, this, true);
	}

	public void setTargetActivity(final Activity activity) {
		runOnEveryKey(this, new KeyAction() {
			@Override
			public void handle(Key key) {
				key.setTargetActivity(activity);
			}
		});
	}

	public void enableTones() {
		runOnEveryKey(this, new KeyAction() {
			@Override
			public void handle(Key key) {
				key.enableTones();
			}
		});
	}

	private void runOnEveryKey(ViewGroup parent, KeyAction action) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			// A Key is handled before the ViewGroup check, so a key's own children are not
			// searched.
			if (child instanceof Key) {
				action.handle((Key) child);
			} else if (child instanceof ViewGroup) {
				runOnEveryKey((ViewGroup) child, action);
			}
		}
	}

	public int getHeigth(){
		// Returns the declared layout height of the first child, which can be a constant such as
		// MATCH_PARENT rather than a measured pixel size.
		return getChildAt(0).getLayoutParams().height;
	}
}
