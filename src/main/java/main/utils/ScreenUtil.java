/*
 * Converts between density-independent pixels and pixels using the display density.
 */
package main.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures.
 */
public class ScreenUtil {

	public static float pxFromDp(Context context, int dp) {
		// Example: density 2.0 turns 16 dp into 32.0 px.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * The screen width in dp.
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The cast cuts off the fraction: 1080 px at density 2.625 gives 411.4, returned as 411.
		return (int) (metrics.widthPixels / metrics.density);
	}
}
