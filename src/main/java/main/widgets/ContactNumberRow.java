/*
 * Row view showing a label, a number and a rate, inflated into itself. The label and number views
 * are cached by init and can be preset from XML attributes; the rate view is looked up on each
 * call. A click listener can be placed on the whole row.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tesco.callingcard.R;

public class ContactNumberRow extends RelativeLayout {
	
	TextView label;
	TextView number;
	
	public ContactNumberRow(Context context) {
		this(context, null);
		init();
	}

	public ContactNumberRow(Context context, AttributeSet attrs){

		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.contact_number_row, this, true);
		init();
		if(attrs != null){
			// Plain, unnamespaced attributes "label" and "content"; either may be absent.
			String label = attrs.getAttributeValue(null, "label");
			if(label != null){
				setLabelText(label);
			}
			
			String number = attrs.getAttributeValue(null, "content");
			if (number != null){
				setNumberText(number);
			}
		}
	}
	
	/**
	 * Caches the two text views; it must run after inflation or the lookups find nothing.
	 */
	private void init(){
		label 	= (TextView)findViewById(R.id.label);
		number 	= (TextView)findViewById(R.id.number);
	}
	
	public void setLabelText(String text){
		label.setText(text);
	}
	
	public void setNumberText(String number){
		this.number.setText(number);
	}
	
	public void setRateText(String rate){
		((TextView)findViewById(R.id.rate)).setText(rate);
	}
	
	public String getNumberText() {
		return number.getText().toString();
	}
	
	public String getLabel(){
		return label.getText().toString();
	}

	public void setOnRowClick(View.OnClickListener onRowClick){
		// The listener goes on the row itself, so a tap anywhere on it triggers it.
		this.setOnClickListener(onRowClick);
	}
}
