/*
 * Shows contacts with a checkbox, a bold first word, a phone number and letter headings, and
 * collects the chosen numbers. Checkbox changes go through one shared listener that finds the
 * contact by the position stored in the checkbox tag and writes the checked state back into mData,
 * so the selection lives in the data rather than in the views. getCSVPhonesList later reads those
 * flags. The constructor builds alphaIndexer and sections once from the first character of each
 * name, while getView works out headings on its own by comparing each row with the row above.
 */
package main.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tesco.callingcard.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import main.data.InviteContactData;

import org.json.JSONArray;

public class InviteContactsArrayAdapter extends ArrayAdapter<InviteContactData> {
	protected List<InviteContactData> mData;
	protected LayoutInflater mInflater;
	protected HashMap<String, Integer> alphaIndexer;
	protected String[] sections;
	/**
	 * Shared by every row; the position in the tag decides which contact changes, so one listener
	 * serves all recycled views.
	 */
	protected CompoundButton.OnCheckedChangeListener checkChangedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int index = (Integer)buttonView.getTag();
			InviteContactData contact = mData.get(index);
			contact.setChecked(buttonView.isChecked());
		}
	};
		
	public InviteContactsArrayAdapter(Context context, List<InviteContactData> data) {
		super(context, R.layout.invite_contact_entry, data);
		mData = data;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//build the index
		alphaIndexer = new HashMap<String, Integer>();
		final int len = mData.size();
		for (int i = 0; i < len; i++) {
			String name = mData.get(i).getUserName();
			// Keys are the raw upper-cased first character, so digits form their own keys here
			// even though getView groups them under '#'.
			String ch = name.substring(0, 1);
			ch = ch.toUpperCase();
			
			if (!alphaIndexer.containsKey(ch)) {
				alphaIndexer.put(ch, i);
			}
		}
		
		Set<String> sectionLetters = alphaIndexer.keySet();
		
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		// Sorted so sections lists keys in string order, so [B, 1, A] gives [1, A, B].
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];

		sectionList.toArray((String[]) sections);

	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public InviteContactData getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public static class ViewHolder {
		public TextView sectionHeader;
		public CheckBox check;
		public TextView userName;
        public TextView userPhone;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.invite_contact_entry, parent, false);
			holder = new ViewHolder();
			holder.sectionHeader = (TextView) convertView.findViewById(R.id.sectionHeader);
			holder.check = (CheckBox)convertView.findViewById(R.id.check);
			holder.userName = (TextView)convertView.findViewById(R.id.contactName);
            holder.userPhone = (TextView)convertView.findViewById(R.id.contactPhone);
			holder.check.setOnCheckedChangeListener(checkChangedListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The tag must be updated before setChecked below: setChecked on a recycled view fires the
		// listener, and with the old tag it would write this row's state into the previously shown
		// contact.
		holder.check.setTag(position);
		
		InviteContactData selected = getItem(position);
		if (selected != null) {
			String displayName = selected.getUserName();
            String contactPhone = selected.getUserPhoneUnFormatted();

			// Only the text up to the first space is bold; no space, or a space at index 0, bolds
			// the whole name.
			int index = displayName.indexOf(" ");
			if (index <= 0) index = displayName.length();

			SpannableString spanString = new SpannableString(displayName);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, index, 0);
			holder.userName.setText(spanString);
            holder.userPhone.setText(contactPhone);
			holder.check.setChecked(selected.isChecked());

            // When the phone text contains the name, for example when both read '0711', the number
            // is hidden; INVISIBLE keeps its space, so row height stays the same.
            if(contactPhone.contains(displayName)){
                holder.userPhone.setVisibility(View.INVISIBLE);
            } else {
                holder.userPhone.setVisibility(View.VISIBLE);
            }
		}
		
		// Needs a non-empty user name. Names starting with a digit all share the '#' heading.
		String caption = selected.getUserName().substring(0, 1).toUpperCase();
        String header = getSectionHeaderValue(caption);

        String previousHeader = "";
        if(position > 0){
            String previousCaption = getItem(position-1).getUserName().substring(0, 1).toUpperCase();
            previousHeader = getSectionHeaderValue(previousCaption);
        }

        // Row 0 compares with an empty string and always gets a heading.
        if(!header.equalsIgnoreCase(previousHeader)){
			// start of new section
            holder.sectionHeader.setVisibility(View.VISIBLE);
            holder.sectionHeader.setText(header);
		} else {
		    // same as section above
			holder.sectionHeader.setVisibility(View.GONE);
		}

		return convertView;
	}

    protected String getSectionHeaderValue(String header){
        if(header.matches("[0-9].*")){
            return "#";
        } else {
            return header;
        }
    }

    /**
     * Returns JSON array text, not comma-separated values, holding the phones of checked contacts
     * with all whitespace removed, so '07 11' becomes ["0711"]. Contacts with an empty or null
     * phone are left out, and no checked contacts gives [].
     */
    public String getCSVPhonesList(){
        JSONArray array = new JSONArray();

        for(InviteContactData inviteContact : mData){
            if(inviteContact.isChecked()){
                String phone = inviteContact.getPhone();
                if(!TextUtils.isEmpty(phone)){
                    phone = phone.replaceAll("\\s", "");
                    array.put(phone);
                }
            }
        }
        return array.toString();
    }

}
