/*
 * List view that jumps to its end when it gets shorter and takes every touch event for itself
 * instead of passing it to child rows.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ConversationListView extends ListView {

	public ConversationListView(Context context) {
		super(context);
	}

	public ConversationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConversationListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Shrinking, e.g. height 800 to 500, requests the position equal to the item count, moving
		// the list to its end.
		if(h < oldh){
			this.setSelection(getCount());
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Handling the event here and returning true means child views never receive touches; the
		// list does all scrolling and clicking.
		onTouchEvent(ev);
		return true;
	}

}
