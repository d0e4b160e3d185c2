/*
 * Sizes itself to the full width it is offered and to a height that keeps its drawable's
 * proportions, so a drawable must be set before it is measured.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
         public AspectRatioImageView(Context context) {
             super(context);
         }
         public AspectRatioImageView(Context context, AttributeSet attributeSet) {
             super(context, attributeSet);
         }

		public AspectRatioImageView(Context context, AttributeSet attrs,
				int defStyle) {
			 super(context, attrs, defStyle);
		}
		
		@Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Multiplies before dividing so integer division loses less. For example, width 300
            // with a 200x100 drawable gives 300*100/200 = 150. The height spec is never consulted.
            int height = width*getDrawable().getIntrinsicHeight()/ getDrawable().getIntrinsicWidth();
            setMeasuredDimension(width, height);
        }



}
