/*
 * ScrollView that reports itself as the focused view whenever findFocus is called, whichever
 * descendant really holds focus.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class FixedFocusScrollView extends ScrollView{
	
	 public FixedFocusScrollView(Context context, AttributeSet attrs, int defStyle)
	{
	    super(context, attrs, defStyle);
	}

	public FixedFocusScrollView(Context context, AttributeSet attrs)
	{
	    super(context, attrs);
	}

	public FixedFocusScrollView(Context context)
	{
	    super(context);
	}

	@Override
	public View findFocus() {
	    // Callers asking for the focused view get this scroll view, never a child.
	    return this;
	}

}
