/*
 * Lists the device contacts that have mobile numbers so the user can pick an SMS recipient, filter
 * them by typing, and open a conversation. onCreate and onResume call getContacts, which either
 * starts GetSMSContactsTask or asks for the contacts permissions. The task reads the phone numbers
 * from the contacts provider, keeps only mobile numbers, drops repeats and returns them to the
 * inherited task code. Each search change stores searchValue and calls updateVisibleContacts,
 * which copies the matching entries from fullSyncList into adapterSyncList. Tapping a row, or the
 * send button shown when nothing matches, opens SMSConversationActivity with a "CLI" extra and
 * closes this screen.
 */
package main.activities;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.tesco.callingcard.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import main.Settings;
import main.adapters.InviteContactsArrayAdapter;
import main.data.InviteContactData;
import main.utils.ContactUtils;

public class SelectSMSMessageRecipientActivity extends SelectMultiplePhoneNumsActivity implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener {

	/**
	 * Starts hidden and is shown only when a non-empty search matches no contact; it holds the
	 * sendSMS button and noContactsBody.
	 */
	LinearLayout numberNotFoundLayout;
	TextView noContactsBody;
	/**
	 * Created in onCreateOptionsMenu; GetSMSContactsTask gives it focus once loading ends.
	 */
	SelectSMSMessageRecipientActivity.ContactsSearchView mSearchView;
	Button sendSMS;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupContactList();
		setActionBar(R.string.select_contacts, R.string.help_select_invite_contacts, true, -1);
		// Cleared again in onPause and set in onResume, so instance refers to this screen only
		// while it is in front.
		instance = this;
	}

	@Override
	public void initViews(){

		numberNotFoundLayout = (LinearLayout)this.findViewById(R.id.noContactsFound);
		numberNotFoundLayout.setVisibility(View.GONE);
		sendSMS = (Button)(numberNotFoundLayout.findViewById(R.id.sendSMS));
		contactPermissionRational= (TextView)findViewById(R.id.contactPermissionRational);
		contactPermissionRational.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Marks the contacts for a resync before the user goes to the system settings,
				// where the permission can be granted.
				Settings.setContactsNeedsSync(true);

				// Opens the system details screen for this app's own package, found by the
				// "package" URI scheme.
				Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				startActivityForResult(intent, 789);
			}
		});

		noContactsBody = (TextView)numberNotFoundLayout.findViewById(R.id.noContactsBody);

		sendSMS.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(SelectSMSMessageRecipientActivity.this, SMSConversationActivity.class);
				// Passes the raw search text as the recipient, so the user can message a number
				// that is not in the contacts.
				intent.putExtra("CLI", searchValue);
				startActivity(intent);
				// Finishing removes the picker, so pressing back in the conversation skips it.
				finish();
			}
		});

		setupContactList();
	}

	@Override
	public void onResume() {
		super.onResume();
		instance = this;

		// Checked on every resume because the user may have changed the permission in the system
		// settings while away.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission
				.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			contactPermissionRational.setVisibility(View.GONE);
		} else 	{
			contactPermissionRational.setVisibility(View.VISIBLE);
		}

		// Example: on first launch without permission, firstLoad is true, so getContacts requests
		// the permission and sets permissionDenied. After the user grants it, the next resume
		// takes this branch and loads the contacts. syncTaskIsRunning keeps a second task from
		// starting while one is still loading.
		if (permissionDenied && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_CONTACTS)) {

			if (!syncTaskIsRunning) {
				getContacts();
			}
		} else if (firstLoad && !syncTaskIsRunning) {
			getContacts();
		}
		// Later resumes reload only through the permission branch above.
		firstLoad = false;
	}

	/**
	 * Called from onResume; the result of the permission request comes back to the activity with
	 * request code 888.
	 */
	public void getContacts() {

		// Load the contacts if READ_CONTACTS is granted, otherwise ask for it.
		int permissionCheck = ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_CONTACTS);

		if(permissionCheck == PackageManager.PERMISSION_GRANTED){
			permissionDenied=false;
			contactPermissionRational.setVisibility(View.GONE);
			new GetSMSContactsTask(SelectSMSMessageRecipientActivity.this).execute();
		}else{

			// Recorded so that onResume starts a load once the permission has been granted.
			permissionDenied = true;
			String[] requestedPermissions = new String[] {
					Manifest.permission.READ_CONTACTS,
					Manifest.permission.WRITE_CONTACTS
			};

			ActivityCompat.requestPermissions(this,
					requestedPermissions,
					888);
		}

	}


	@Override
	public void onPause() {
		super.onPause();
		instance = null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu and a new search view are rebuilt each time this runs.
		menu.clear();
		MenuItem searchItem = menu.add("");
		searchItem.setIcon(R.drawable.ic_action_search);
		searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		mSearchView = new ContactsSearchView(this);
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setIconifiedByDefault(false);
		mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {

				return false;
			}
		});

		mSearchView.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});


		searchItem.setActionView(mSearchView);
		mSearchView.setIconified(false);
		// Puts the kept search text back into the new view; setting the query notifies the
		// listener, so the list is filtered again.
		mSearchView.setQuery(searchValue, true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_left);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.white)));
		return true;
	}

	@Override
	protected void updateVisibleContacts() {
		String search = searchValue;


		contactsList.setEmptyView(emptyView);

		// The first visible row and the pixel offset of its top are saved and restored after the
		// refill, so filtering does not jump the list back to the top; an empty list gives an
		// offset of 0.
		int preserveIndex = contactsList.getFirstVisiblePosition();
		View c = contactsList.getChildAt(0);
		int preserveTop = (c == null) ? 0 : c.getTop();

		adapterSyncList.clear();
		numberNotFoundLayout.setVisibility(View.GONE);

		if (fullSyncList != null && fullSyncList.size() > 0) {
			for (InviteContactData element : fullSyncList) {
				// An empty search keeps every entry. Names are matched case-insensitively with
				// spaces removed, so "hn Sm" matches "John Smith". Numbers are matched on the
				// unformatted number with spaces removed.
				if (TextUtils.isEmpty(search) ||
						element.getUserName().toLowerCase().trim().replace(" ", "").contains(search.toLowerCase().trim().replace(" ", ""))
						||
						element.getUserPhoneUnFormatted().trim().replace(" ", "").contains(search.trim().replace(" ", ""))
						) {
					adapterSyncList.add(element);
				}
			}
		}

		// adapterSyncList is the list the adapter was built on, so it is filled in place and the
		// adapter is then notified.
		adapter.notifyDataSetChanged();
		contactsList.setSelectionFromTop(preserveIndex, preserveTop);


		// The panel appears only when the search is non-empty and nothing matched.
		if (adapter.getCount() == 0 && search.length() > 0) {
			numberNotFoundLayout.setVisibility(View.VISIBLE);
			// Text made only of digits, '-' and '+' is put in place of the '%' in the numeric
			// message; "+44-7" counts, while "+44 7" has a space and gets the general message.
			if (isNumeric(search)) {
				String number = search;
				String format = getString(R.string.no_matching_contacts_body_numeric);
				String body = format.replace("%", number);
				noContactsBody.setText(body);

			} else {
				noContactsBody.setText(getString(R.string.no_matching_contacts_body));
			}

		}
	}

	@Override
	protected void setAdapter() {
		// Binds the adapter to adapterSyncList, the same list object that updateVisibleContacts
		// clears and refills.
		adapter = new SelectSMSMessageRecipientActivity.SelectContactsArrayAdapter(this, adapterSyncList);
	}


	/**
	 * Hides the soft keyboard, using the window token of the focused view, before the search view
	 * collapses.
	 */
	public class ContactsSearchView extends SearchView {
		public ContactsSearchView(Context context) {
			super(context);
		}

		@Override
		public void onActionViewCollapsed() {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(SelectSMSMessageRecipientActivity.this.getWindow().getCurrentFocus().getWindowToken(), 0);
			super.onActionViewCollapsed();
		}
	}


	public boolean isNumeric(String value) {
		// The '*' also matches an empty string, but updateVisibleContacts calls this only for
		// non-empty text.
		return value.matches("^[0-9\\-\\+]*$");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {

		InviteContactData contact = (InviteContactData) parent.getItemAtPosition(pos);

		Intent intent = new Intent(SelectSMSMessageRecipientActivity.this, SMSConversationActivity.class);
		// Sends the number with everything but digits, '+' and '^' removed, not the form shown in
		// the row; the name is added only when it is not empty.
		intent.putExtra("CLI", contact.getPhone());
		if(!contact.getUserName().equalsIgnoreCase("")){
			intent.putExtra("contactName", contact.getUserName());
		}
		startActivity(intent);
		finish();
	}

	class SelectContactsArrayAdapter extends InviteContactsArrayAdapter {

		public SelectContactsArrayAdapter(Context context, List<InviteContactData> data) {
			super(context,data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SelectSMSMessageRecipientActivity.SelectContactsArrayAdapter.SMSViewHolder holder = null;
			// A new row is inflated and its views cached in a holder only when there is no
			// recycled view to reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.select_sms_contact_row, parent, false);
				holder = new SMSViewHolder();
				holder.sectionHeader = (TextView)convertView.findViewById(R.id.sectionHeader);
				holder.userName = (TextView)convertView.findViewById(R.id.contactName);
				holder.userPhone = (TextView)convertView.findViewById(R.id.contactPhone);
				holder.phoneLabel = (TextView)convertView.findViewById(R.id.phoneLabel);
				holder.messageType = (ImageView)convertView.findViewById(R.id.type_icon);
				convertView.setTag(holder);
			} else {
				holder = (SelectSMSMessageRecipientActivity.SelectContactsArrayAdapter.SMSViewHolder) convertView.getTag();
			}
			// Bind the data efficiently with the holder.
			InviteContactData data = getItem(position);
			if (data != null) {
				String contactName = data.getUserName();
				String contactPhoneNumber = data.getUserPhoneUnFormatted();

				// Bolds the first word of the name. "Ann Lee" gives index 3, so "Ann" is bold;
				// "Madonna" has no space (-1), and a leading space gives 0, so the whole name is
				// bold.
				int firstSpaceIndex = contactName.indexOf(" ");
				if(firstSpaceIndex <= 0){
					firstSpaceIndex = contactName.length();
				}

				SpannableString boldNameText = new SpannableString(contactName);
				boldNameText.setSpan(new StyleSpan(Typeface.BOLD), 0, firstSpaceIndex, 0);
				holder.userName.setText(boldNameText);
				holder.userPhone.setText(contactPhoneNumber);


				// The task puts the number in place of an empty name, so the number line is hidden
				// rather than shown twice.
				if(contactPhoneNumber.contains(contactName)){
					holder.userPhone.setVisibility(View.INVISIBLE);
				}else{
					holder.userPhone.setVisibility(View.VISIBLE);
				}
				holder.phoneLabel.setText(data.getPhoneLabel());
				holder.messageType.setImageResource(R.drawable.icon_sms);

			}

			// A header shows the first letter group of the name. It is visible only when the group
			// differs from the previous row's, and row 0 is compared with "" so it always gets
			// one. The entries are sorted by name, so each group appears once.
			String sectionHeader = getSectionHeaderValue(data.getUserName().substring(0, 1).toUpperCase());

			String previousItemSectionHeader = "";
			if(position != 0){
				previousItemSectionHeader = getSectionHeaderValue(getItem(position-1).getUserName().substring(0, 1).toUpperCase());
			}

			if(!sectionHeader.equalsIgnoreCase(previousItemSectionHeader)){
				holder.sectionHeader.setVisibility(View.VISIBLE);
				holder.sectionHeader.setText(sectionHeader);
			}else{
				holder.sectionHeader.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Adds the phone label and the message-type icon to the inherited holder's views.
		 */
		class SMSViewHolder extends InviteContactsArrayAdapter.ViewHolder{
			TextView phoneLabel;
			ImageView messageType;
		}

	}

	@Override
	public boolean onQueryTextSubmit(String query) {

		// Submitting and typing both refilter on the new text; returning false leaves the search
		// view's own handling in place.
		searchValue = query;
		updateVisibleContacts();
		return false;
	}

	@Override
	public boolean onQueryTextChange(String query) {

		searchValue = query;
		updateVisibleContacts();
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.select_sms_message_recipient_activity;
	}


	/**
	 * Async task to get the mobile numbers from the local contact list on the device.
	 */
	protected class GetSMSContactsTask extends GetContactsTask {

		GetSMSContactsTask(Context context){
			super(context);
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Read by onResume to avoid starting a second load.
			syncTaskIsRunning = true;
		}

		@Override
		protected List<InviteContactData> getContacts() {

			Uri phone = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			String[] projection = new String[] {
					ContactsContract.Data.CONTACT_ID,
					ContactsContract.Data.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.TYPE,
					ContactsContract.CommonDataKinds.Phone.LABEL,
					ContactsContract.CommonDataKinds.Phone.NUMBER };

			// Sorting by display name with localized collation keeps rows with the same first
			// letter together, which the section headers need.
			String sortOrder = ContactsContract.Data.DISPLAY_NAME
					+ " COLLATE LOCALIZED ASC";

			List<InviteContactData> contacts = new ArrayList<InviteContactData>();

			ContentResolver cr = context.getContentResolver();

			Cursor cursor = cr.query(phone, projection, null, null, sortOrder);

			int nameIndex = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
			int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			int phoneTypeIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
			int phoneLabelIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);

			getServerContacts();

			// The country used to decide which numbers are mobile comes first from the stored user
			// setting, then the stored network country, then the SIM, whose code is upper-cased.
			// An empty value counts as unset, and the result can stay null.
			TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			String SIMCountry = telephonyManager.getSimCountryIso();
			if (SIMCountry != null && SIMCountry.equals("")){
				SIMCountry = null;
			}

			String userCountry = Settings.getCountryCode();
			if (userCountry != null && userCountry.equals("")){
				userCountry = null;
			}

			String networkCountry = Settings.getVarientCountryCode();
			if (networkCountry != null && networkCountry.equals("")){
				networkCountry = null;
			}

			PhoneNumberUtil numberUtil = PhoneNumberUtil.getInstance();

			if (userCountry == null){

				if (networkCountry != null){
					// User Country is not defined, but network Country is Defined.
					userCountry = networkCountry;
				}else{
					//Neither User Country nor network Country defined, use device SIM
					userCountry = (SIMCountry != null) ? SIMCountry.toUpperCase() : null;
				}
			}

			// Holds each number kept so far with its spaces removed, so "0123 456" and "0123456"
			// count as one; other separators still make numbers count as different.
			HashSet<String> mobileContactsNumbers = new HashSet<String>();
			String mobileNumber = null;
			String mobileName = null;
			String mobilePhoneLabel = null;
			int type;
			try{
				while (cursor.moveToNext()){

					mobileNumber = cursor.getString(phoneIndex);
					mobileName = cursor.getString(nameIndex);

					type = cursor.getInt(phoneTypeIndex);
					String customLabel = cursor.getString(phoneLabelIndex);
					CharSequence phoneLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(), type, customLabel);
					mobilePhoneLabel = phoneLabel.toString();

					// Keeps only digits, '+' and '^' before testing whether the number is a mobile
					// one.
					String tempNumber = mobileNumber.replaceAll("[^+^\\d]", "");

					if (ContactUtils.isMobileNumber(tempNumber, userCountry, numberUtil) && !mobileContactsNumbers.contains(mobileNumber.replace(" ", ""))) {

						try{

							tempNumber = mobileNumber.replaceAll("[^+^\\d]", "");
							InviteContactData userTemp = new InviteContactData();

							// A contact with no name shows its number as the name.
							if(TextUtils.isEmpty(mobileName)){
								mobileName = mobileNumber;
							}
							userTemp.setUserName(mobileName);
							userTemp.setPhone(tempNumber);
							// The raw number is kept for showing and searching; the cleaned one is
							// used as the recipient.
							userTemp.setUserPhoneUnformatted(mobileNumber);
							userTemp.setPhoneLabel(mobilePhoneLabel);
							contacts.add(userTemp);
							mobileContactsNumbers.add(mobileNumber.replaceAll(" ", ""));


						}catch (Exception e){
							// An error here only skips this contact; the loop goes on with the
							// next row.
							e.printStackTrace();
						}
					}
				}
			}finally {
				// The cursor is closed even if reading a row throws.
				cursor.close();
			}

			return contacts;
		}

		@Override
		protected List<InviteContactData> doInBackground( Void... voids ) {
			return getContacts();
		}

		@Override
		public void onPostExecute( List<InviteContactData> contacts ) {
			super.onPostExecute(contacts);
			// Puts the keyboard focus back in the search field once loading ends.
			mSearchView.requestFocus();
		}
	}

}
