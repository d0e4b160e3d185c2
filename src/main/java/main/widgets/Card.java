/*
 * Shows a card's credit and expiry in a font loaded from the app's assets. The credit text is
 * hidden when the view comes from XML whose unnamespaced credit attribute is absent or false.
 * setExpiry shows or hides the expiry row and chooses the expired or expiry label by comparing a
 * timestamp with the current time.
 */
package main.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tesco.callingcard.R;

public class Card extends FrameLayout {
	double cardAspect = 1.66;
	View rootView;
	
	private TextView credit;
	private TextView expiryLabel;
	private TextView expiry;
	private LinearLayout expiredRow;
	
	Context context;
	ImageView cardImage;
	
	public Card(Context context, AttributeSet attrs) {
		super(context, attrs);
		rootView = LayoutInflater.from(context).inflate(R.layout.card, this, true);
		
        credit = (TextView) findViewById(R.id.credit);
        credit.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/tesco-modern-regular.ttf"));
		expiryLabel = (TextView)findViewById(R.id.expiry_label);
        expiry = (TextView) findViewById(R.id.expiry);
        expiry.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/tesco-modern-regular.ttf"));
        // When attrs is null, as when the view is built in code, the credit stays visible; a
        // missing attribute reads as false and hides it.
        if(attrs!=null && !attrs.getAttributeBooleanValue(null, "credit", false)){
			credit.setVisibility(View.INVISIBLE);
		}
		expiredRow = (LinearLayout)findViewById(R.id.expiredRow);
		
		this.context = context;
		
	}

	public void setCredit(String value) {
		credit.setText(value);
	}

	public void setExpiry(String value, long timestamp) {
		expiry.setText(value);
		// A null value hides the row but keeps its space, because INVISIBLE is used.
		if (value != null) {
			expiredRow.setVisibility(View.VISIBLE);
			// The timestamp is compared as epoch milliseconds. Zero or below counts as unknown and
			// always gives the expiry label, so 0 never reads as expired.
			if(timestamp>0 && timestamp < System.currentTimeMillis()) {
				expiryLabel.setText(R.string.expired);
			} else {
				expiryLabel.setText(R.string.expiry);	
			}
		} else {
			expiredRow.setVisibility(View.INVISIBLE);
		}
	}
	public void setCard(String number) {
	}

	public void setPhone(String number) {
	}
}
