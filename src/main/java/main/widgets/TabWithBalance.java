/*
 * Shows a tab built from an inflated layout with a name label and a balance label. Callers update
 * the balance through setBalance.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tesco.callingcard.R;

public class TabWithBalance extends RelativeLayout {
	
	View rootView;
	TextView balance;
	TextView tabName;

	public TabWithBalance(Context context, AttributeSet attrs) {
		super(context, attrs);
		rootView = LayoutInflater.from(context).inflate(R.layout.tab_with_balance, this, true);
		balance = (TextView)rootView.findViewById(R.id.balance);
		tabName = (TextView)rootView.findViewById(R.id.name);			
		// Used as the tab name when no attributes are passed or the "name" attribute is absent;
		// getAttributeResourceValue returns this fallback in that case.
		int nameResourceId = com.obvora.R.string.app_name;
		if (attrs != null) {
			attrs.getAttributeResourceValue(null, "icon", R.drawable.icon);
			nameResourceId = attrs.getAttributeResourceValue(null, "name", com.obvora.R.string.app_name);
		}		
		tabName.setText(nameResourceId);		
	}
	
	public void setBalance(String v) {
		balance.setText(v);
	}

}
