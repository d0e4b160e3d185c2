/*
 * TextView that loads its typeface from font assets: regular by default, or bold or light by the
 * typeFace attribute, matched without case. It records whether bold is in use, and setBold and
 * setNormal swap the font at runtime.
 */
package main.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

	/**
	 * Kept so setBold and setNormal can reach the assets after construction.
	 */
	Context context;
	/**
	 * True only after the bold attribute or setBold; the light font leaves it false.
	 */
	boolean isBold = false;
	
	public CustomTextView(Context context) {
		super(context);
		this.context = context;
		// Without attributes the regular font is always used.
		this.setTypeface(Typeface
				.createFromAsset(
						context.getAssets(),
						"fonts/tesco-modern-regular.ttf"));
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		String typeFace = attrs.getAttributeValue(null, "typeFace");
		if(typeFace != null) {
			if(typeFace.equalsIgnoreCase("bold")){
				this.setTypeface(Typeface
						.createFromAsset(
								context.getAssets(),
								"fonts/tesco-modern-bold.ttf"));
				isBold = true;
			}
			else if(typeFace.equalsIgnoreCase("light")){
				this.setTypeface(Typeface
						.createFromAsset(
								context.getAssets(),
								"fonts/tesco-modern-light.ttf"));
			}
			else {
				this.setTypeface(Typeface
						.createFromAsset(
								context.getAssets(),
								"fonts/tesco-modern-regular.ttf"));
			}
		}
		else {
			this.setTypeface(Typeface
					.createFromAsset(
							context.getAssets(),
							"fonts/tesco-modern-regular.ttf"));		
		}
	}
	
	public boolean isBold(){
		return isBold;
	}
	
	public void setBold(){
		// Each call loads a new Typeface from the asset; nothing is cached.
		this.setTypeface(Typeface
				.createFromAsset(
						context.getAssets(),
						"fonts/tesco-modern-bold.ttf"));
		isBold = true;
	}
	
	public void setNormal(){
		this.setTypeface(Typeface
				.createFromAsset(
						context.getAssets(),
						"fonts/tesco-modern-regular.ttf"));
		isBold = false;
	}

}
