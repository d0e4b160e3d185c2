/*
 * Cursor-backed adapter for recent-call rows. newView inflates recent_entry, looks up its child
 * views once and stores them in a ViewHolder on the row's tag. The protected helpers then switch a
 * row's text between bold and normal and choose which call-count badge shows. TagBundle groups a
 * row's contact lookup data, caller number and history flag.
 */
package main.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.tesco.callingcard.R;

import main.widgets.CustomTextView;

/**
 * Adapter class for recent calls
 *
 */
public class RecentsAdapter extends SimpleCursorAdapter {

	/**
	 * Child views of one recent_entry row, filled in newView; the tag field is not set there.
	 */
	public class ViewHolder {

		public ImageView typeIcon;
		public RelativeLayout typeIconButton;
		public Object tag;
		public TextView countMultiple;
		public ImageView countSingle;
		public CustomTextView destinationView;
		public CustomTextView typeView;
		public CheckBox deleteCheck;
		public TextView callTimeView;
		public View row;
	}

	// Tag bundled with a list item
	public class TagBundle {

		public String type;
		public String lookupId;
		public String lookupKey;
		public boolean showHistory;
		public String nonContactCli;
		public String groupIdentifier;

		/**
		 * The cli argument is stored as nonContactCli.
		 */
		public TagBundle(String type, String lookupId, String lookupKey, String cli, String groupIdentifier,
						 boolean showHistory) {
			this.type = type;
			this.lookupId = lookupId;
			this.lookupKey = lookupKey;
			this.nonContactCli = cli;
			this.groupIdentifier = groupIdentifier;
			this.showHistory = showHistory;
		}
	}

	public RecentsAdapter(Activity context, Cursor cursor) {

		// The cursor has to provide each listed column name.
		super(context, R.layout.recent_entry, cursor,
			  new String[]{"_id", "cli", "time" , "readable_name", "type", "data"},
			  new int[]{R.id.destination_name});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the list supplies layout params when the row is attached.
        View row = inflater.inflate(R.layout.recent_entry, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.row = row;
        viewHolder.typeIcon = (ImageView) row.findViewById(R.id.type_icon);
		viewHolder.typeIconButton = (RelativeLayout) row.findViewById(R.id.typeIconButton);
		viewHolder.countMultiple = (TextView) row.findViewById(R.id.countMultiple);
		viewHolder.countSingle = (ImageView) row.findViewById(R.id.countSingle);
        viewHolder.destinationView = (CustomTextView) row.findViewById(R.id.destination);
        viewHolder.typeView = (CustomTextView) row.findViewById(R.id.phone_type);
        viewHolder.callTimeView = (TextView) row.findViewById(R.id.call_time);
        viewHolder.deleteCheck = (CheckBox) row.findViewById(R.id.deleteSelect);
        row.setTag(viewHolder);

        return row;
	}

	protected void setViewsBold(ViewHolder viewHolder) {

		// The isBold check skips restyling rows already in the wanted state, and destinationView's
		// state stands for both views.
		if (!viewHolder.destinationView.isBold()) {
			viewHolder.destinationView.setBold();
			viewHolder.typeView.setBold();
		}
	}

	protected void setViewsNormal(ViewHolder viewHolder) {

		if (viewHolder.destinationView.isBold()) {
			viewHolder.destinationView.setNormal();
			viewHolder.typeView.setNormal();
		}
	}

	/**
	 * A single call shows the icon, several calls show the count text, and hideCount hides both.
	 */
	protected void setCountSingle(ViewHolder viewHolder) {
		viewHolder.countMultiple.setText("");
		viewHolder.countMultiple.setVisibility(View.GONE);
		viewHolder.countSingle.setVisibility(View.VISIBLE);
    }

	protected void setCountMultiple(ViewHolder viewHolder, String count) {
		viewHolder.countMultiple.setText(count);
		viewHolder.countMultiple.setVisibility(View.VISIBLE);
		viewHolder.countSingle.setVisibility(View.GONE);
    }

	protected void hideCount(ViewHolder viewHolder) {
		viewHolder.countMultiple.setText("");
		viewHolder.countMultiple.setVisibility(View.GONE);
		viewHolder.countSingle.setVisibility(View.GONE);
	}
}
