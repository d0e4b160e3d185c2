/*
 * Shows the stored phone number and card number on a settings card in a bold asset font. The
 * credit label is hidden under the same XML attribute rule as in Card. setPhone rewrites numbers
 * that start with 447 into a form that starts with 07 before showing them.
 */
package main.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tesco.callingcard.R;

public class CardSettings extends FrameLayout {
	double cardAspect = 1.66;
	View rootView;
	
	private TextView phone;
	private TextView card;
	
	Context context;
	ImageView cardImage;
	
	public CardSettings(Context context, AttributeSet attrs) {
		super(context, attrs);
		rootView = LayoutInflater.from(context).inflate(R.layout.settingscard, this, true);
		
        phone = (TextView) findViewById(R.id.phone);
        phone.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/tesco-modern-bold.ttf"));
        
        card = (TextView) findViewById(R.id.card);
        card.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/tesco-modern-bold.ttf"));
        if(attrs!=null && !attrs.getAttributeBooleanValue(null, "credit", false)){
        	TextView credit = (TextView) findViewById(R.id.credit_label);
			credit.setVisibility(View.INVISIBLE);
		}
		this.context = context;
	}

	public void setCard(String number) {
		card.setText(number);
	}

	public void setPhone(String number) {
		
		if(number!=null) {
			// Every plus sign is removed first, then only a leading 447 becomes 07. For example,
			// "+447123456789" becomes "447123456789" and then "07123456789". A null number goes
			// straight to setText, which shows empty text.
			number = number.replace("+", "");
			if(number.startsWith("447")) {
				number = number.replaceFirst("447", "07");
			}
		}
		phone.setText(number);
	}
}
