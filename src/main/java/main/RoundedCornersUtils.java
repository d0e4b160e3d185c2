/*
 * Produces a square ARGB bitmap that holds a circle cut from the middle of the input; the input
 * bitmap is only read.
 */
package main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Crops pictures, such as the caller's photo, to a round shape.
 */
public class RoundedCornersUtils {

	/**
	 * The centre square of the bitmap, cut to a circle; the corners are transparent.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// The side is the shorter edge, e.g. 400 for a 600×400 picture.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF target = new RectF(0, 0, size, size);
		// The opaque oval is drawn first as the mask. SRC_IN then keeps bitmap pixels only where
		// the oval is, so the order of the two draws matters.
		canvas.drawOval(target, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centres the crop: for 600×400, left is (600 − 400) / 2 = 100 and top is 0, so columns
		// 100 to 500 are used.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), target, paint);
		return output;
	}
}
