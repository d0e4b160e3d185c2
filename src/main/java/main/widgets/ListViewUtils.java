/*
 * Recolours a list's fast-scroll text by reading hidden platform fields through reflection; any
 * failure, such as a field not existing or being null, is swallowed and leaves the colour
 * unchanged.
 */
package main.widgets;

import android.graphics.Paint;
import android.widget.AbsListView;

import java.lang.reflect.Field;

public class ListViewUtils {

	public static void setFastScrollTextColor(AbsListView listView, int color){
		try{
			Field fastScrollerField = AbsListView.class.getDeclaredField("mFastScroller");
			fastScrollerField.setAccessible(true);
			Object fastScroller = fastScrollerField.get(listView);

			Field paintField = fastScroller.getClass().getDeclaredField("mPaint");
			paintField.setAccessible(true);
			Paint mPaint = (Paint) paintField.get(fastScroller);
			mPaint.setColor(color);
		} catch (Throwable t) {
		
        }
	}
}
