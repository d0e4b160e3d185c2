/*
 * Shows a card summary of credit, phone, card number and expiry in an inflated layout, with custom
 * fonts loaded from assets for most of the fields. The XML boolean attribute credit controls
 * whether the credit row is visible, and callers fill the fields through the setters afterwards.
 * setExpiry also decides whether the expiry row is shown and which label it carries.
 */
package main.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tesco.callingcard.R;

public class OldCard extends FrameLayout {
	
	ImageView cardImage;
	double cardAspect = 1.66;
	private TextView credit;
	private TextView phone;
	private TextView card;
	private TextView expiryLabel;
	private TextView expiry;
	View rootView;
	private RelativeLayout expiredRow;
	Context context;

	public OldCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		rootView = LayoutInflater.from(context).inflate(R.layout.oldcard, this, true);

		credit = (TextView)findViewById(R.id.credit);
		credit.setTypeface(Typeface.createFromAsset(context.getAssets(), 
				"fonts/tesco-modern-bold.ttf"));
		
		phone = (TextView)findViewById(R.id.phone);
		phone.setTypeface(Typeface.createFromAsset(context.getAssets(), 
    			"fonts/tesco-modern-bold.ttf"));
		card = (TextView)findViewById(R.id.card);
		card.setTypeface(Typeface.createFromAsset(context.getAssets(), 
    			"fonts/tesco-modern-bold.ttf"));
		
		expiryLabel = (TextView) findViewById(R.id.expiry_label);
		
		expiry = (TextView)findViewById(R.id.expiry);
		expiry.setTypeface(Typeface.createFromAsset(context.getAssets(), 
    			"fonts/tesco-modern-regular.ttf"));

		// Credit and its label are hidden unless the attribute is explicitly true; INVISIBLE keeps
		// their space in the layout.
		if (attrs != null){
			if (!attrs.getAttributeBooleanValue(null, "credit", false)){
				TextView creditLabel = (TextView) findViewById(R.id.credit_label);
				creditLabel.setVisibility(View.INVISIBLE);
				credit.setVisibility(View.INVISIBLE);
			}
		}
		
		expiredRow = (RelativeLayout)findViewById(R.id.expiredRow);
		
		this.context = context;
	}

	public void setCredit(String text){
		this.credit.setText(text);
	}

	/**
	 * Strips every plus sign and swaps a leading 447 for 07, so +447123 becomes 07123; a null
	 * number is passed to the view unchanged.
	 */
	public void setPhone(String phone) {
		if (phone != null){
			phone = phone.replace("+", "");
			if (phone.startsWith("447")){
				phone = phone.replaceFirst("447", "07");
			}
		}
		
		this.phone.setText(phone);		
	}
	
	public void setCard(String card){
		this.card.setText(card);
		
	}
	
	public void setExpiry(String expiryString, long mExpiryDate){
		expiry.setText(expiryString);
		
		// show the expiry row only when there is an expiry date
		if (expiryString != null){
			expiredRow.setVisibility(View.VISIBLE);
			// A non-positive date counts as unknown and never shows as expired; only a positive
			// time earlier than now switches the label.
			if (mExpiryDate > 0 && mExpiryDate < System.currentTimeMillis()){
				// date is in the past
				expiryLabel.setText(R.string.expired);
			} else {
				expiryLabel.setText(R.string.expiry);
			}
		}
		else {
			expiredRow.setVisibility(View.INVISIBLE);
		}
	}

	
	
}
