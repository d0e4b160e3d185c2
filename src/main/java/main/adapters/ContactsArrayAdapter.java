/*
 * Lists contacts with a bold first word and a heading over the first row of each group, and
 * supplies a fast-scroll index. Every row is keyed by getSectionHeaderValue: a heart for
 * favourites, '#' for names starting with a digit, else the upper-cased first character.
 * notifyDataSetChanged rebuilds alphaIndexer, mapping each key to its first list position, and the
 * sorted sections array read by getSections and getPositionForSection, so the index exists only
 * after that method has run once. getView compares each row's key with the row above to decide
 * whether to show a heading.
 */
package main.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tesco.callingcard.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import main.data.SyncedContactData;

public class ContactsArrayAdapter extends ArrayAdapter<SyncedContactData> implements SectionIndexer {
	private List<SyncedContactData> mData;
    private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Section key to the position of the first contact with that key; filled in
	 * notifyDataSetChanged.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private Object[] sections;
		
	public ContactsArrayAdapter(Context context, List<SyncedContactData> data) {
		super(context, R.layout.contact_entry, data);
        mContext = context;
		mData = data;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

		//rebuild the index
		final int len = mData.size();
		alphaIndexer = new HashMap<String, Integer>();
		// Only the first occurrence is kept, so keys [A, A, B] map A to 0 and B to 2; the scroll
		// targets are right only when rows of a group are adjacent.
		for (int i = 0; i < len; i++) {
			String sectionKey = getSectionHeaderValue(mData.get(i));
			if (!alphaIndexer.containsKey(sectionKey)) {
				alphaIndexer.put(sectionKey, i);
			}
		}
		
		sections = alphaIndexer.keySet().toArray();
		ArrayList<String> allSections = new ArrayList<String>(alphaIndexer.keySet());
		// Natural string order puts '#' before letters and the heart after them, so {A, #, ♥}
		// sorts to [#, A, ♥]; the next step turns that into [♥, #, A].
		Collections.sort(allSections);
        // favourites section always comes first
        if(allSections.contains("♥")){
            allSections.remove("♥");
            allSections.add(0, "♥");
        }
		sections = new String[allSections.size()];

		// The array is sized exactly, so toArray fills it in place and sections ends up as a
		// String[] in the sorted order.
		allSections.toArray((String[]) sections);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public SyncedContactData getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder {
		TextView sectionHeader;
		TextView contactName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.contact_entry, parent, false);
			holder = new ViewHolder();
			holder.sectionHeader = (TextView) convertView.findViewById(R.id.sectionHeader);
			holder.contactName = (TextView) convertView.findViewById(R.id.contact_display_text);
            //Set default font to all the rows
            holder.contactName.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/tesco-modern-regular.ttf"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SyncedContactData contact = getItem(position);
		if (contact != null) {
			String displayText = contact.getUserName();

			// Bolds up to the first space, so 'Ann Lee' bolds 'Ann'; with no space, or a leading
			// space at index 0, the whole name is bold.
			int index = displayText.indexOf(" ");
			if (index <= 0) index = displayText.length();

			SpannableString spanString = new SpannableString(displayText);
			spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, index, 0);
			holder.contactName.setText(spanString);
		}
		
        String sectionValue = getSectionHeaderValue(contact);

        String previousValue = "";
        if(position > 0){
            previousValue = getSectionHeaderValue(getItem(position-1));
        }

        // Position 0 compares against an empty string, so the first row always shows a heading;
        // the comparison ignores case.
        if(!sectionValue.equalsIgnoreCase(previousValue)){
			// start of new section
            holder.sectionHeader.setVisibility(View.VISIBLE);

            // The favourites heading shows an icon with empty text; other headings clear any icon
            // left by a recycled favourites row and show the key.
            if(sectionValue.equalsIgnoreCase("♥")){
                holder.sectionHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_favourite_selected, 0, 0, 0);
                holder.sectionHeader.setText("");
            } else {
                holder.sectionHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.sectionHeader.setText(sectionValue);
            }
		} else {
		    // same as section above
			holder.sectionHeader.setVisibility(View.GONE);
		}

		return convertView;
	}

    private String getSectionHeaderValue(SyncedContactData contact){
        // Needs a non-empty user name. The favourite flag is tested first, so a favourite whose
        // name starts with a digit still goes under the heart.
        String firstLetter = contact.getUserName().substring(0, 1).toUpperCase();
        if(contact.getIsFavorite()){
            return "♥";
        } else if(firstLetter.matches("[0-9].*")){
            return "#";
        } else {
            return firstLetter;
        }
    }

	@Override
	public int getPositionForSection(int section) {
		// Looks up the key at that index of sections and returns its first position, so with [♥,
		// #, A] section 2 gives the first 'A' row.
		return alphaIndexer.get(sections[section]);
	}

	// Section stuff

	@Override
	public int getSectionForPosition(int pos) {
		// Reports section 0 for every position.
		return 0;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}
}
