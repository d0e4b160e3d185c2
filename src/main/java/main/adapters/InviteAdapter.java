/*
 * Shows a list of InviteData entries as key and value text pairs, one row each, recycling row
 * views through a ViewHolder kept in the view tag; positions double as item ids.
 */
package main.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tesco.callingcard.R;

import java.util.List;

import main.objects.InviteData;

public class InviteAdapter extends BaseAdapter {
	private List<InviteData> mData;
	private LayoutInflater mInflater;
		
	public InviteAdapter(Context context, List<InviteData> data) {
		mData = data;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public InviteData getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder {
		TextView dataKey;
		TextView dataValue;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; otherwise the holder stored
		// in its tag saves repeated view lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.invite_entry, parent, false);
			holder = new ViewHolder();
			holder.dataKey = (TextView) convertView.findViewById(R.id.dataKey);
			holder.dataValue = (TextView) convertView.findViewById(R.id.dataValue);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		InviteData invite = getItem(position);
		// A null entry leaves the recycled view's old texts in place.
		if (invite != null) {
			holder.dataKey.setText(invite.getKey());
			holder.dataValue.setText(invite.getValue());
		}

		return convertView;
	}

}
