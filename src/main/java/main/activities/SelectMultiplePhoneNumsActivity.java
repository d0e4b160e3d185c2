/*
 * Shows the device's phone contacts in a multi-select list, lets the user filter them by name and
 * edit an SMS-length invite message, then passes the checked numbers to ReferFriendTask. onResume
 * decides whether to load contacts. getContacts then either starts GetContactsTask or goes through
 * the pre-permission screen and the runtime permission request. GetContactsTask reads the contacts
 * provider in the background and stores the result in the static fullSyncList.
 * updateVisibleContacts copies the entries that match searchValue into adapterSyncList, which
 * backs the adapter. The invite text is capped so that the text, a space and the invite link
 * together fit in SMS_SIZE_LIMIT characters.
 */
package main.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tesco.callingcard.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.Settings;
import main.adapters.InviteContactsArrayAdapter;
import main.data.CallingCard;
import main.data.ContactData;
import main.data.InviteContactData;
import main.tasks.ReferFriendTask;
import main.utils.ContactUtils;
import main.widgets.CustomTextView;

public class SelectMultiplePhoneNumsActivity extends BaseActivity implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener
{
	/**
	 * Set in onCreate to the most recently created activity and returned by getInstance.
	 */
	protected static SelectMultiplePhoneNumsActivity instance;

	protected InviteContactsArrayAdapter	adapter			= null;

	protected ListView						contactsList;

	protected TextView						emptyView;

	/**
	 * Holds the filtered subset of fullSyncList that the adapter shows; updateVisibleContacts
	 * clears and refills this same list object.
	 */
	protected List<InviteContactData>	adapterSyncList;

	/**
	 * Static, so a finished load outlives a recreated activity; when it is non-empty,
	 * GetContactsTask shows these entries at once instead of the progress dialog.
	 */
	protected static List<InviteContactData>	fullSyncList;

	/**
	 * True from GetContactsTask.onPreExecute until onPostExecute; getContacts starts no second
	 * task while it is set.
	 */
	protected boolean						syncTaskIsRunning;

	protected GetContactsTask				contactsTask;

	protected String						searchValue		= "";

	/**
	 * Makes the first onResume load contacts whatever Settings.getContactsNeedsSync returns.
	 */
	protected boolean						firstLoad		= true;

	/**
	 * Set when getContacts finds READ_CONTACTS missing, so that a later onResume loads contacts
	 * once the permission has been granted.
	 */
	protected boolean						permissionDenied	= false;

	final int		PERMISSION_REQUEST_READ_CONTACTS	= 888;

	protected Button						inviteButton;

	private EditText inviteMessage;

	private CustomTextView counter;

	protected TextView						contactPermissionRational;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// getLayoutId can be overridden, but initViews needs every view it looks up to be in that
		// layout.
		setContentView(getLayoutId());
		initViews();
		setActionBar(R.string. select_contacts, R.string.help_select_invite_contacts, true, -1);
		instance = this;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		// Cleared first so that repeated calls do not stack duplicate search and help items.
		menu.clear();

		MenuItem m = menu.add("");
		m.setIcon(R.drawable.ic_action_search);
		m.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// ContactsSearchView hides the keyboard when it collapses; every text change reaches
		// onQueryTextChange.
		SearchView searchView = new ContactsSearchView(this);
		searchView.setOnQueryTextListener(this);

		searchView.setIconifiedByDefault(true);
		searchView.setOnCloseListener(new SearchView.OnCloseListener()
		{
			@Override
			public boolean onClose()
			{
				// Item HELP_ID is the help icon. It is hidden while the search field is open and
				// shown again when the field closes.
				menu.findItem(HELP_ID).setVisible(true);
				return false;
			}
		});
		searchView.setOnSearchClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				menu.findItem(HELP_ID).setVisible(false);
			}
		});

		m.setActionView(searchView);

		// This is the help item that the search listeners above show and hide through HELP_ID.
		menu.add(0, HELP_ID, 1, "").setIcon(R.drawable.icon_help_white).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	protected void initViews()
	{
		setupContactList();
		counter = (CustomTextView)findViewById(R.id.counter);
		contactPermissionRational = (TextView)findViewById(R.id.contactPermissionRational);
		contactPermissionRational.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Flags a reload so that, on return from the app settings screen, onResume calls
				// getContacts even though firstLoad is already false.
				Settings.setContactsNeedsSync(true);
				Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				startActivityForResult(intent, 789);
			}
		});
		((TextView)findViewById(R.id.getThisApp)).setText(String.format("%s\n%s", getString(R.string.invite_info_link_title), Settings.getInviteLink()));
		// Leave room for the invite link and the separating space
		messageLimitWithInviteLink = SMS_SIZE_LIMIT - (Settings.getInviteLink().length() + 1);
		inviteMessage = (EditText)findViewById(R.id.inviteMessage);
		inviteMessage.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable editable)
			{
				// Shows the characters left; for example, with a 30-character link the limit is
				// 160 - 31 = 129, so a 100-character message shows 29.
				counter.setText("" + (messageLimitWithInviteLink - editable.toString().length()));
			}
		});
		
		// Input filters also apply to setText, so a saved message longer than the limit is cut to
		// fit.
		InputFilter lengthFilter = new InputFilter.LengthFilter(messageLimitWithInviteLink);
		InputFilter[] filter = { lengthFilter };
		inviteMessage.setFilters(filter);
		inviteMessage.setText(Settings.getInviteMessage());
		// Puts the cursor at the end of the restored message.
		inviteMessage.setSelection(inviteMessage.getText().toString().length());
		
		inviteButton = (Button)findViewById(R.id.inviteFriends);
		inviteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				sendInvite();
			}
		});
	}

	protected void setupContactList()
	{
		contactsList = (ListView)findViewById(R.id.contact_list);
		contactsList.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Hides the keyboard when the user starts dragging the list, if some view has
				// focus.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
				{
					if (getWindow().getCurrentFocus() != null)
					{
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});

		// The adapter is built on this list object, so later updates must change it in place
		// rather than replace it.
		adapterSyncList = new ArrayList<InviteContactData>();
		setAdapter();
		contactsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		contactsList.setAdapter(adapter);
		contactsList.setOnItemClickListener(this);
		contactsList.setFastScrollEnabled(true);
	}

	/**
	 * Must assign adapter, because setupContactList attaches it right after this call.
	 */
	protected void setAdapter()
	{
		adapter = new InviteContactsArrayAdapter(this, adapterSyncList);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
		{
			contactPermissionRational.setVisibility(View.GONE);
		}
		else
		{
			contactPermissionRational.setVisibility(View.VISIBLE);
		}

		// Loads when a denied permission has since been granted, on the first resume, or when a
		// sync was flagged; otherwise the current list is kept.
		if (permissionDenied && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
		{
			// permission has been granted since it was denied, load contacts now
			getContacts();
		}
		else if (firstLoad || Settings.getContactsNeedsSync())
		{
			getContacts();
		}
		firstLoad = false;
		overridePendingTransition(R.anim.slideup, R.anim.nothing);
	}

	protected void getContacts()
	{
		// Does nothing while a load is running, because that task refreshes the list itself when
		// it ends.
		if (!syncTaskIsRunning)
		{
			// permission has been granted, continue as usual
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
			{
				permissionDenied = false;
				contactPermissionRational.setVisibility(View.GONE);
				contactsTask = new GetContactsTask(this);
				contactsTask.execute();
			}
			else
			{
				permissionDenied = true;
				// Permission is missing and must be requested.
				if (!Settings.hasShownPrePermission(1))
				{
					// The explanatory screen comes first; if the user agrees, onActivityResult
					// requests the permission.
					PrePermissionActivity.StartPrePermissionContacts(this);
				}
				else
				{
					// The explanation was already shown, so the system dialog is requested
					// directly; permissionDenied makes onResume load once access is granted.
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, PERMISSION_REQUEST_READ_CONTACTS);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Handles only the pre-permission screen's result and passes any other request on to
		// BaseActivity; a decline leaves permissionDenied set.
		if (requestCode == PrePermissionActivity.ContactResultCode)
		{
			if (resultCode == PrePermissionActivity.ResultCodeAgree)
			{
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, PERMISSION_REQUEST_READ_CONTACTS);
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Dismisses a dialog that is still showing, so it is not left attached to a destroyed
		// window.
		if (contactsTask != null && contactsTask.syncDialog != null && contactsTask.syncDialog.isShowing())
			contactsTask.syncDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		finish();
		overridePendingTransition(0, R.anim.slidedown);
	}

	/**
	 * Loads phone contacts off the UI thread and, on the UI thread, stores them in fullSyncList
	 * and refreshes the visible list.
	 */
	protected class GetContactsTask extends AsyncTask<Void, Void, List<InviteContactData>>
	{
		protected Context context;

		ProgressDialog	syncDialog;

		GetContactsTask(Context cxt)
		{
			context = cxt;
		}

		@Override
		public void onPreExecute()
		{
			super.onPreExecute();
			syncTaskIsRunning = true;
			// Blocks with a dialog only when nothing is cached; otherwise the cached contacts are
			// shown at once and replaced when the task finishes.
			if (fullSyncList == null || fullSyncList.size() == 0)
			{
				syncDialog = new ProgressDialog(SelectMultiplePhoneNumsActivity.this);
				syncDialog.setTitle(context.getString(R.string.processing));
				syncDialog.setMessage(context.getString(R.string.please_wait));
				syncDialog.setCancelable(false);
				syncDialog.setIndeterminate(true);
				syncDialog.show();
			}
			else
			{
				updateVisibleContacts();
			}
		}

		@Override
		protected List<InviteContactData> doInBackground(Void... params)
		{
			// Calls the task's own getContacts, which hides the activity method of the same name.
			List<InviteContactData> returnVal = getContacts();

			ContactUtils.convertSyncNumbersList(context, returnVal);

			return returnVal;
		}

		@Override
		public void onPostExecute(List<InviteContactData> result)
		{
			super.onPostExecute(result);
			if (syncDialog != null && syncDialog.isShowing())
				syncDialog.dismiss();
			// Replaces the cache even with an empty result; updateVisibleContacts then applies the
			// current search again.
			fullSyncList = result;
			syncTaskIsRunning = false;
			updateVisibleContacts();

		}

		protected List<InviteContactData> getContacts()
		{
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

			final String[] projection = new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER };

			// Keeps only rows whose NUMBER starts with one of the seven literal prefixes; '%' is
			// the LIKE wildcard, so '07%' matches any number beginning with 07.
			final String Selection = String.format("%1$s LIKE '%2$s' OR %1$s LIKE '%3$s' OR %1$s LIKE '%4$s' OR %1$s LIKE '%5$s' OR %1$s LIKE '%6$s' OR %1$s LIKE '%7$s' OR %1$s LIKE '%8$s'", Phone.NUMBER, "+447%", "+44-7%", "+44 7%", "447%", "44-7%", "44 7%", "07%");

			// Sorts by display name in ascending order, using the device locale's collation.
			String SortOrder = Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

			List<InviteContactData> returnData = new ArrayList<InviteContactData>();

			// A null result from the resolver gives an empty list.
			Cursor cursor = context.getContentResolver().query(uri, projection, Selection, null, SortOrder);
			if (cursor == null)
				return returnData;

			int phoneIdx = cursor.getColumnIndex(Phone.NUMBER);
			int contactnamenIdx = cursor.getColumnIndex(Phone.DISPLAY_NAME);

			try
			{
				while (cursor.moveToNext())
				{
					String phone = cursor.getString(phoneIdx);
					String name = cursor.getString(contactnamenIdx);

					InviteContactData fcData = new InviteContactData();
					// A contact without a name is listed under its raw number.
					fcData.setUserName(TextUtils.isEmpty(name) ? phone : name);
					// Removes every character except digits, '+' and '^'; for example, '+12 (34)
					// 5-6' becomes '+123456'.
					fcData.setPhone(phone.replaceAll("[^+^\\d]", ""));
					// Keeps the number exactly as stored, including its formatting.
					fcData.setUserPhoneUnformatted(phone);
					returnData.add(fcData);
				}
			}
			finally
			{
				cursor.close();
			}
			return returnData;
		}

		/**
		 * Builds a map from phone number to ContactData out of the app's own contact provider; it
		 * returns null when the query gives no cursor.
		 */
		Map<String, ContactData> getServerContacts()
		{
			final String[] projection = new String[] { "lookup_key", "phone_number", "is_tesco_user" };

			Cursor cursor = context.getContentResolver().query(CallingCard.ContactInfo.CONTENT_URI, projection, null, null, null);

			if (cursor != null)
			{
				Map<String, ContactData> contactData = new HashMap<String, ContactData>();
				try
				{
					int phoneIdx = cursor.getColumnIndex("phone_number");
					int lookupIdx = cursor.getColumnIndex("lookup_key");
					int isTescoIdx = cursor.getColumnIndex("is_tesco_user");

					while (cursor.moveToNext())
					{
						String number = cursor.getString(phoneIdx);

						String lookupId = cursor.getString(lookupIdx);

						int isTescoInt = cursor.getInt(isTescoIdx);

						boolean isTesco = isTescoInt == 1 ? true : false;

						ContactData data = new ContactData();
						data.setLookupId(lookupId);
						data.setPhoneNumber(number);
						data.setTescoUser(isTesco);

						// The first row for a number is kept, and later rows can only raise it to
						// a Tesco user: rows (n, 0) then (n, 1) end true, and rows (n, 1) then (n,
						// 0) stay true.
						if (!contactData.containsKey(number))
							contactData.put(number, data);
						else
						{
							// Failsafe to prevent duplicates overwriting true Tesco status
							if (isTesco)
								contactData.get(number).setTescoUser(isTesco);
						}

					}

				}
				finally
				{
					cursor.close();
				}
				return contactData;
			}
			else
				return null;
		}

	}

	protected int getLayoutId()
	{
		return R.layout.invite_contacts;
	}

	/**
	 * Character budget of one SMS, shared by the edited text, one space and the invite link.
	 */
	private final int SMS_SIZE_LIMIT = 160;
	/**
	 * initViews recomputes this from the invite link; the default applies only before that.
	 */
	private int messageLimitWithInviteLink = SMS_SIZE_LIMIT;

	protected void updateVisibleContacts()
	{
		String search = searchValue;
		// Saves the scroll offset so that filtering again does not jump the list back to the top.
		int firstVisiblePosition = contactsList.getFirstVisiblePosition();
		View v = contactsList.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();

		adapterSyncList.clear();
		if (fullSyncList != null && fullSyncList.size() > 0)
		{
			for (InviteContactData data : fullSyncList)
			{
				boolean add = true;
				// Case-insensitive substring match on the display name; an empty search keeps
				// every contact, and 'ann' matches 'Joanne'.
				if (!TextUtils.isEmpty(search))
				{
					if (!data.getUserName().toLowerCase().contains(search.toLowerCase()))
					{
						add = false;
					}
				}
				if (add)
					adapterSyncList.add(data);
			}
		}

		adapter.notifyDataSetChanged();
		contactsList.setSelectionFromTop(firstVisiblePosition, top);
		// Hides the invite button whenever no contact is listed, including when a search matches
		// nothing.
		inviteButton.setVisibility(adapterSyncList == null || adapterSyncList.size() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		searchValue = query;
		updateVisibleContacts();
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText)
	{
		// Filters on every keystroke, so a submit only applies the same filter again.
		searchValue = newText;
		updateVisibleContacts();
		return false;
	}

	public class ContactsSearchView extends SearchView
	{

		public ContactsSearchView(Context context)
		{
			super(context);
		}

		@Override
		public void onActionViewCollapsed()
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard before the search field collapses.
			imm.hideSoftInputFromWindow(SelectMultiplePhoneNumsActivity.this.getWindow().getCurrentFocus().getWindowToken(), 0);
			super.onActionViewCollapsed();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Toggles the row's checkbox, so a tap anywhere on the row selects or deselects it.
		CheckBox checkBox = (CheckBox)view.findViewById(R.id.check);
		checkBox.toggle();
	}

	private void sendInvite()
	{
		String userPhoneList = adapter.getCSVPhonesList();
		// An empty string and "[]" both count as nothing selected and show a toast instead of
		// starting the task.
		if (!TextUtils.isEmpty(userPhoneList) && !userPhoneList.equalsIgnoreCase("[]"))
		{
			// Sends the edited text, a space and the invite link, which matches the length budget
			// set in initViews.
			new ReferFriendTask(this, inviteMessage.getText().toString() + " " + Settings.getInviteLink(), userPhoneList).execute();
		}
		else
		{
			Toast.makeText(this, getString(R.string.select_friends_first), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns the activity last set in onCreate, or null if none has been created.
	 */
	public static SelectMultiplePhoneNumsActivity getInstance()
	{
		return instance;
	}

}
