/*
 * A list placeholder that inflates its own layout and has two states. setLoading shows the spinner
 * and a loading label. setLoadingFinished hides the spinner and shows the large and explanatory
 * empty-list texts, using string resources for either one passed as null.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tesco.callingcard.R;

public class ListViewLoadingView extends RelativeLayout {
	
	TextView label;
	TextView noContactsBig;
	ProgressBar progress;

	public ListViewLoadingView(Context context) {
		this(context, null);
		init();
	}

	public ListViewLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.list_view_loading_screen, this, true);

		init();
	}


	/**
	 * Looks up the three child views, so it has to run after the layout is inflated, which the
	 * two-argument constructor does first.
	 */
	private void init() {
		label = (TextView) findViewById(R.id.label);
		noContactsBig = (TextView) findViewById(R.id.no_contacts_big);
		progress = (ProgressBar) findViewById(R.id.progress);
	}

	public void setLoading() {
		progress.setVisibility(View.VISIBLE);
		label.setText(getResources().getString(R.string.loading));
	}
	
	
	public void setLoadingFinished(String bigLabel, String expLabel) {
		progress.setVisibility(View.GONE);
		
		if (expLabel == null){
			expLabel = getResources().getString(R.string.empty_contact_list_exp);
		}
		
		label.setText(expLabel);
		
		noContactsBig.setVisibility(View.VISIBLE);
		if (bigLabel == null){
			bigLabel = getResources().getString(R.string.empty_contact_list_big);
		}
		
		noContactsBig.setText(bigLabel);
	}
	
	
}
