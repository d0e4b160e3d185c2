/*
 * A compound view whose children come from the rate_row layout; callers fill its three texts
 * through the setters.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tesco.callingcard.R;

/**
 * One rate of a destination: its name, its rate and what the balance buys at it.
 */
public class RateRow extends RelativeLayout {

	public RateRow(Context context) {
		this(context, null);
	}

	public RateRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true puts the layout's views directly inside this RelativeLayout, so
		// findViewById on this view finds them.
		LayoutInflater.from(context).inflate(R.layout.rate_row, this, true);
	}

	/**
	 * Each setter looks up its TextView on every call, so the layout must contain each id the
	 * setters use.
	 */
	public void setTitleText(String text) {
		((TextView) findViewById(R.id.rateRowTitle)).setText(text);
	}

	public void setRateText(String text) {
		((TextView) findViewById(R.id.rateRowRate)).setText(text);
	}

	public void setMinsText(String text) {
		((TextView) findViewById(R.id.rateRowMins)).setText(text);
	}
}
