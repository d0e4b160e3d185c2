/*
 * Builds a tab view from an inflated layout, showing an icon and a name taken from the icon and
 * name XML resource attributes.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.room.R;

public class NavigationTab extends RelativeLayout {
	
	View rootView;
	ImageView tabImage;
	TextView tabName;
	
	public NavigationTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		rootView = LayoutInflater.from(context).inflate(com.tesco.callingcard.R.layout.tab, this, true);
		tabImage = (ImageView) rootView.findViewById(R.id.icon);
		tabName = (TextView) rootView.findViewById(com.tesco.callingcard.R.id.name);	
		
		int iconID = com.tesco.callingcard.R.drawable.icon;
		int nameID = com.obvora.R.string.app_name;
		
		// Without attributes, or when either attribute is missing, the default icon and name set
		// just above stay in place, so the tab is never left without an icon or text.
		if (attrs != null) {
			iconID = attrs.getAttributeResourceValue(null, "icon", com.tesco.callingcard.R.drawable.icon);
			nameID = attrs.getAttributeResourceValue(null, "name", com.obvora.R.string.app_name);
		}
		
		tabImage.setImageResource(iconID);
		tabName.setText(nameID);
		
		
	}
}
