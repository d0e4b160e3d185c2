/*
 * Row view that inflates its layout into itself and sets its information and time text, looking
 * each text view up on every call.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tesco.callingcard.R;

public class ContactInfoRecentRow extends RelativeLayout {

	public ContactInfoRecentRow(Context context) {
		// Chains with null attributes, so both constructors inflate the same layout.
		this(context, null);
	}

	public ContactInfoRecentRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.contact_info_recent_row, this, true);
		
	}
	
	public void setInformation(String info){
		((TextView) findViewById(R.id.information)).setText(info);
	}
	
	public void setTime(String text){
		((TextView) findViewById(androidx.room.R.id.time)).setText(text);
	}
	
}
