/*
 * Shows one calling rate and its child destinations for a chosen country. The rate row id arrives
 * as the rateId extra. That row supplies the header, the flag and the country code. The country
 * code then drives the query for child rates and the local-time label. Minutes and SMS counts are
 * estimated from the balance read once in onCreate, and a zero rate is shown as unlimited instead.
 */
package main.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tesco.callingcard.R;

import java.text.DecimalFormat;

import main.Settings;
import main.utils.RateUtils;
import main.utils.TimezoneHelper;
import main.widgets.CustomTextView;
import main.widgets.RateRow;

public class RateInfoActivity extends BaseActivity {
	
	
	/**
	 * Balance as read from Settings at creation; it is not refreshed while the screen stays open.
	 */
	private double balance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.rate_info);

		this.balance = Settings.getBalanceDouble();
		

		Intent intent = getIntent();
		long rateId = intent.getLongExtra("rateId", 0);
		
		RateRow rateRow;

		LinearLayout rateRowHolder = (LinearLayout) findViewById(R.id.rateRowHolder);
		// Stays empty when no rate row is found, and is then used as is for the child query and
		// the timezone lookup.
		String countryCode = "";
        Cursor rateRowCursor = RateUtils.fetchRateRow(this, rateId);
        if(rateRowCursor != null && rateRowCursor.moveToFirst()) {
			
			
            String destination = rateRowCursor.getString(rateRowCursor.getColumnIndex("destination"));
            String diallingCode = rateRowCursor.getString(rateRowCursor.getColumnIndex("dialling_code"));
            String rate = rateRowCursor.getString(rateRowCursor.getColumnIndex("rate"));
            countryCode = rateRowCursor.getString(rateRowCursor.getColumnIndex("country_code"));
            
            CustomTextView txtDestination = (CustomTextView) findViewById(R.id.destination_name);
            txtDestination.setText(destination);
            CustomTextView txtDialingCode = (CustomTextView) findViewById(R.id.dialing_code);
            txtDialingCode.setText(diallingCode);
            
            rateRow = (RateRow) findViewById(R.id.mainRateRow);
			rateRow.setTitleText(destination);
			rateRow.setRateText(getString(R.string.rate_per_min, formatCurrency(rate)));
			// A zero rate shows as unlimited, which also keeps getMinutsLeft from dividing by
			// zero.
			if(Double.parseDouble(rate) == 0.0)
				rateRow.setMinsText(getString(R.string.unlimited));
			else 
				rateRow.setMinsText(getMinutsLeft(rate));
			
			// Set flag from the bundled drawables
			ImageView imageView = (ImageView) findViewById(R.id.countryIcon); 
			// Drawable names are built from the lowercased country code, e.g. "GB" gives flag_gb.
			// getIdentifier returns 0 when no such drawable exists, and the icon is then hidden.
			String flagImg = "flag_" + rateRowCursor.getString(rateRowCursor.getColumnIndex("country_code"));
			flagImg = flagImg.toLowerCase();
			int imageResource = getResources().getIdentifier(flagImg, "drawable", getPackageName());
		
			if(imageResource > 0)
				imageView.setImageResource(imageResource);
			else
				imageView.setVisibility(View.INVISIBLE);

			rateRowCursor.close();

        }
        
        
        Cursor subRatesCursor = RateUtils.fetchChildDestinationsForRoot(this, countryCode);
        if(subRatesCursor != null  && subRatesCursor.getCount() > 0 ) {
        	// The do-while below reads before it advances, so the cursor must first be placed on
        	// its first row once the count check passes.
        	subRatesCursor.moveToFirst();
        
        do {
			rateRow = new RateRow(getApplicationContext());
			
			rateRow.setTitleText(subRatesCursor.getString(subRatesCursor.getColumnIndex("destination")));
			rateRow.setRateText(formatCurrency(subRatesCursor.getString(subRatesCursor.getColumnIndex("rate"))));
			String rate = subRatesCursor.getString(subRatesCursor.getColumnIndex("rate"));
			if(Double.parseDouble(rate) == 0.0) {
				rateRow.setMinsText(getString(R.string.unlimited));
			} else {
		        String flags = subRatesCursor.getString(subRatesCursor.getColumnIndex("flags"));
		        // Rows whose flags are exactly "SMS" show a message count; any other flag value
		        // shows minutes.
		        if(flags.equals("SMS"))
		        	rateRow.setMinsText(getSMSMessageCount(subRatesCursor.getString(subRatesCursor.getColumnIndex("rate"))));
		        else
		        	rateRow.setMinsText(getMinutsLeft(subRatesCursor.getString(subRatesCursor.getColumnIndex("rate"))));
	        }
	        rateRowHolder.addView(rateRow);
	        
        } while(subRatesCursor.moveToNext());
        subRatesCursor.close();
        
        }

        TextView viewTerms = (TextView) findViewById(R.id.viewTerms);
        viewTerms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg) {
                Intent intent = new Intent(RateInfoActivity.this, BrowserActivity.class);
                intent.putExtra("url", getString(R.string.terms_url));
                intent.putExtra("title", getString(R.string.terms_of_use_title));
                startActivity(intent);
            }

        });
        
        TextView localTime = (TextView) findViewById(R.id.local_time);
        String timezone = TimezoneHelper.getTimezoneStringForCountryCode(countryCode);
        // An empty timezone string hides the label instead of showing " Local Time" on its own.
        if(timezone.length() > 0)
        	localTime.setText(timezone + " Local Time");
        else
        	localTime.setVisibility(View.INVISIBLE);
		setActionBar(R.string.countries, 0, true, -1);
	}
	@Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        hideKeyboard();
    }

	/**
	 * Maps the three known rate type names to large icons; null or any other name gives 0.
	 */
	private int getRateTypeIcon(String rateType) {
		if(rateType == null)
			return 0;
		if(rateType.equals("Free Minutes"))
			return R.drawable.ping_large_freemins;
		else if(rateType.equals("Rate Cut"))
			return R.drawable.ping_large_ratedrop;
		else if(rateType.equals("Special Offer"))
			return R.drawable.ping_large_offer;
		
		return 0;
	}

	private String formatCurrency(String rate) {
		// Rates are shown in the lowest denomination: the value is multiplied by 100 and printed
		// with up to two decimals, followed by the quoted denomination as a literal suffix. For
		// example, "0.025" becomes "2.5" plus that suffix.
		DecimalFormat df = new DecimalFormat("0.##'"+Settings.getVarientLowestDenomination()+"'");
        double rateDbl = Double.parseDouble(rate);
        return df.format(rateDbl * 100);
	}
	
	/*
	 * Get minuts from the current balance and the supplied rate
	 */
	private String getMinutsLeft(String rate) {
		if(balance == 0)
			return "0 " + getString(R.string.min);
		
		// Minutes are the balance divided by the rate, rounded to the nearest whole number;
		// balance 5.00 at rate 0.03 gives 166.67, shown as 167 mins. Results below one show as "<
		// 1".
		double minutes = balance / Double.valueOf(rate);
		if(minutes < 1.0)
			return "< 1 " + getString(R.string.min);
		
        int mins = (int)Math.round(minutes);
        return Integer.toString(mins) + " " + getString(R.string.mins);
	}


	private String getSMSMessageCount(String rate) {
		if(balance == 0)
			return "0";
		
		double messages = balance / Double.valueOf(rate);
        // Unlike minutes, messages are floored rather than rounded: balance 5.00 at rate 0.06
        // gives 83.33, shown as 83.
        int messageCount = (int)Math.round(Math.floor(messages));
        return "" + messageCount;
	}
}
