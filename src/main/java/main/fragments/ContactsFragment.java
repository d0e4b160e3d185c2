/*
 * Lists the device's phone contacts, with favourites first, filtered by a search view in the
 * action bar, and opens a contact's details on tap. GetContactsTask reads phone rows in the
 * background, merges them by display name and stores them in the static fullSyncList.
 * LoadFavoritesTask fills the favorites map from the app's own data. Both tasks, and every search
 * edit, end in updateVisibleContacts, which rebuilds the adapter's list from fullSyncList,
 * favorites and searchValue. onResume decides what to reload from firstLoad, permissionDenied and
 * the sync flags in Settings. getContacts goes through a pre-permission screen and the runtime
 * permission request when contacts can't be read.
 */
package main.fragments;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.tesco.callingcard.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import main.Settings;
import main.activities.ContactInfoActivity;
import main.activities.MainActivity;
import main.activities.PrePermissionActivity;
import main.adapters.ContactsArrayAdapter;
import main.data.CallingCardData;
import main.data.SyncedContactData;
import main.utils.ContactUtils;
import main.utils.InputValidation;
import main.widgets.ListViewLoadingView;

public class ContactsFragment extends BaseFragment implements SearchView.OnQueryTextListener {

    /**
     * Request code used when opening the system add-contact screen.
     */
    public static final int OPEN_ADD_CONTACT = 1001;
    /**
     * Menu id of the add-contact item; the search handlers look it up to hide it while search is
     * open and show it again afterwards.
     */
    final int ADD_CONTACT_ID = 999;
    final int PERMISSION_REQUEST_READ_CONTACTS = 888;
    /**
     * It is static, so a list loaded by an earlier fragment instance is shown by the first
     * updateVisibleContacts call of a new instance before its own load finishes.
     */
    private static List<SyncedContactData> fullSyncList;
    private ContactsArrayAdapter adapter = null;
    private ListView contactList;
    private TextView contactPermissionRational;
    private ListViewLoadingView emptyAndLoadingScreen;
    /**
     * firstLoad forces contacts and favourites to load on the first onResume only; after that,
     * loads depend on the sync flags.
     */
    private boolean firstLoad = true;
    /**
     * Set when contacts could not be read or the pre-permission screen was declined; a later
     * resume with the permission granted then reloads.
     */
    private boolean permissionDenied = false;
    /**
     * Blocks a second tap from opening ContactInfoActivity twice before the first one covers this
     * screen; onResume clears it.
     */
    private boolean disableClick;
    /**
     * This is the list object the adapter was built with; updateVisibleContacts clears and refills
     * it in place, and notifyDataSetChanged makes the adapter show the new contents.
     */
    private List<SyncedContactData> adapterSyncList;
    ContactsSearchView mSearchView;
    /**
     * The query lives here so that a rebuilt options menu can restore an open search.
     */
    String searchValue = "";
    /**
     * Keys are contact ids as decimal strings, matched against getLookupId() plus an empty string.
     */
    HashMap<String, Boolean> favorites = new HashMap<>();

    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contacts;
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.contacts;
    }

    @Override
    protected int getHelpMessage() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        initViews();
        initListeners();
        // Shows any list left in fullSyncList right away; if it is null, the empty view stays in
        // its loading state until a load finishes.
        updateVisibleContacts();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {

        // Drops items added earlier, so each rebuild leaves exactly the add item and the search
        // item.
        menu.clear();

        menu.add(0, ADD_CONTACT_ID, 1, "").setIcon(R.drawable.ic_action_add_person).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


        MenuItem searchItem = menu.add("");
        searchItem.setIcon(R.drawable.ic_action_search);

        mSearchView = new ContactsSearchView(getActivity());
        mSearchView.setOnQueryTextListener(this);

        // When the menu is rebuilt during a search, this reopens the search view with the old
        // query. It hides the add item and gives the action bar the search look: an up arrow and a
        // white background. Submitting the query also goes through onQueryTextSubmit, which
        // refreshes the list.
        if (searchValue.length() > 0) {
            mSearchView.setIconified(false);
            mSearchView.setQuery(searchValue, true);
            menu.findItem(ADD_CONTACT_ID).setVisible(false);


            MainActivity ma = (MainActivity) getActivity();
            ma.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ma.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xffffffff));

        } else {
            mSearchView.setIconifiedByDefault(true);
        }

        // Closing search undoes the search look: it shows the add item, removes the up arrow and
        // restores the normal action-bar background. Returning false lets SearchView run its own
        // close handling.
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {

            @Override
            public boolean onClose() {
                menu.findItem(ADD_CONTACT_ID).setVisible(true);

                MainActivity ma = (MainActivity) getActivity();

                ma.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

                ma.getSupportActionBar().setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.ab_solid_tesco));
                return false;
            }
        });
        // Opening search applies the same search look as the restore branch above.
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menu.findItem(ADD_CONTACT_ID).setVisible(false);
                MainActivity ma = (MainActivity) getActivity();

                ma.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                ma.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xffffffff));

            }
        });


        searchItem.setActionView(mSearchView);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case ADD_CONTACT_ID:

                // Flags a reload, so that on return from the contact editor onResume reads the
                // contacts again and picks up the new entry.
                Settings.setContactsNeedsSync(true);

                Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION, ContactsContract.Contacts.CONTENT_URI);

                // Build.VERSION.SDK is a string and is parsed here. The extra asks the contacts
                // app to close after saving, so the user comes back to this list.
                if (Integer.valueOf(Build.VERSION.SDK) > 14)
                    intent.putExtra("finishActivityOnSaveCompleted", true);

                startActivityForResult(intent, OPEN_ADD_CONTACT);

                return super.onOptionsItemSelected(item);
            case android.R.id.home:
                // The up arrow shown during search closes it. The overridden collapse hides the
                // keyboard first, then iconifying returns the view to its icon.
                mSearchView.onActionViewCollapsed();
                mSearchView.setIconified(true);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the soft keyboard before collapsing, so it does not stay open after the search view
     * closes.
     */
    public class ContactsSearchView extends SearchView {

        public ContactsSearchView(Context context) {
            super(context);
        }

        @Override
        public void onActionViewCollapsed() {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View focus = getActivity().getWindow().getCurrentFocus();
            if (focus != null)
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);

            super.onActionViewCollapsed();
        }
    }


    private void initViews() {

        contactList = (ListView) rootView.findViewById(R.id.contact_list);
        contactPermissionRational = (TextView) rootView.findViewById(R.id.contactPermissionRational);

        contactPermissionRational.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the sync flag before opening this app's system settings page, so that if
                // the permission is granted there, the next onResume reloads. Request code 789 is
                // not handled in onActivityResult and goes to the superclass.
                Settings.setContactsNeedsSync(true);
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivityForResult(intent, 789);
            }
        });

        emptyAndLoadingScreen = (ListViewLoadingView) rootView.findViewById(R.id.emptyAndLoadiingScreen);
        adapterSyncList = new ArrayList<SyncedContactData>();
        adapter = new ContactsArrayAdapter(getActivity(), adapterSyncList);
        contactList.setAdapter(adapter);

        contactList.setFastScrollEnabled(true);
    }

    private void initListeners() {

        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (!disableClick) {
                    disableClick = true;
                    SyncedContactData contact = (SyncedContactData) parent.getItemAtPosition(position);
                    viewContactInfo(contact.getLookupId(), contact.getLookupKey(), contact.getUserName());
                }
            }
        });

        contactList.setOnScrollListener(customScrollListener);
    }

    private AbsListView.OnScrollListener customScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // Hides the keyboard as soon as the user starts dragging the list, so more rows are
            // visible while searching.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getActivity().getWindow().getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();

        disableClick = false;

        // The permission message is visible exactly when READ_CONTACTS is not granted; tapping it
        // opens the app settings.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
            contactPermissionRational.setVisibility(View.GONE);
        else
            contactPermissionRational.setVisibility(View.VISIBLE);


        // A reload happens if the permission was missing before and is now granted, or on the
        // first load, or when another screen flagged contacts for sync. Example: the permission
        // was denied and is still denied after the first load, with no flag set, so nothing is
        // loaded and no new request is made.
        if (permissionDenied && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            getContacts(true);
        } else {
            if (firstLoad || Settings.getContactsNeedsSync()) {
                getContacts(true);
                // The flag is cleared as soon as the load starts, because the task runs on its own
                // and a flag set while it runs causes another load on the next resume.
                Settings.setContactsNeedsSync(false);
            }
        }

        // Favourites reload on their own flag, apart from contacts; either load ends by refreshing
        // the list.
        if (firstLoad || Settings.getFavoritesNeedsSync()) {
            loadFavorites();
            Settings.setFavoritesNeedsSync(false);
        }

        firstLoad = false;

    }

    /**
     * With READ_CONTACTS granted, starts the background load. Without it, marks permissionDenied
     * and either shows the pre-permission screen, if it has not been shown yet, or asks directly
     * for the read and write contacts permissions.
     */
    private void getContacts(boolean tescoSyncWhenComplete) {

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            permissionDenied = false;
            contactPermissionRational.setVisibility(View.GONE);

            GetContactsTask processTask = new GetContactsTask(getActivity(), tescoSyncWhenComplete);
            processTask.execute();
        } else {

            permissionDenied = true;

            if (Settings.hasShownPrePermission(1) == false) {
                PrePermissionActivity.StartPrePermissionContacts(this);
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, PERMISSION_REQUEST_READ_CONTACTS);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pre-permission screen's result is handled here. Agreeing leads to the system
        // permission prompt; any other result keeps permissionDenied set so the next resume can
        // react.
        if (requestCode == PrePermissionActivity.ContactResultCode) {
            if (resultCode == PrePermissionActivity.ResultCodeAgree) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, PERMISSION_REQUEST_READ_CONTACTS);
            } else {
                permissionDenied = true;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    private void loadFavorites() {
        LoadFavoritesTask loadFavoritesTask = new LoadFavoritesTask();
        loadFavoritesTask.execute();
    }

    private void viewContactInfo(String contactLookupId, String contactKey, String contactName) {

        Intent intent = new Intent(getActivity(), ContactInfoActivity.class)
                .putExtra("contactLookUpId", contactLookupId)
                .putExtra("contactLookUpKey", contactKey)
                .putExtra("contactName", contactName).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    /**
     * Reads favourite contact ids in the background. It returns false if the fragment is detached
     * or the query gives no cursor; in that case the favorites map ends up empty and no favourites
     * row is shown.
     */
    private class LoadFavoritesTask extends AsyncTask<Void, Void, Boolean> {

        ArrayList<String> lookupKeys = new ArrayList<String>();

        @Override
        protected Boolean doInBackground(Void... arg0) {


            if (getActivity() != null && getActivity().getApplicationContext() != null) {
                CallingCardData callingCardData = new CallingCardData(getActivity().getApplicationContext());
                Cursor returnCursor = callingCardData.getFavorites();

                if (returnCursor == null)
                    return false;

                while (returnCursor.moveToNext()) {
                    // The id is read as an int and turned into a string, so it has the same form
                    // as the keys looked up in updateVisibleContacts.
                    int _lookupKey = returnCursor.getInt(returnCursor.getColumnIndex("contact_id"));
                    lookupKeys.add(_lookupKey + "");
                }
                returnCursor.close();
                return true;
            }
            return false;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // The map is cleared even when loading failed, so stale favourites are not kept.
            favorites.clear();

            if (result) {
                for (int x = 0; x < lookupKeys.size(); x++) {
                    favorites.put(lookupKeys.get(x), true);
                }
            }

            updateVisibleContacts();
        }
    }

    private class GetContactsTask extends AsyncTask<Void, Void, List<SyncedContactData>> {

        boolean tescoSyncWhenComplete = false;
        private Context context;

        GetContactsTask(Context context, boolean tescoSyncWhenComplete) {
            this.context = context;
            this.tescoSyncWhenComplete = tescoSyncWhenComplete;

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The loading state stays until updateVisibleContacts sees a non-null fullSyncList and
            // marks loading finished.
            emptyAndLoadingScreen.setLoading();
        }

        /**
         * Read the contacts stored on the phone and pass their numbers
         * through ContactUtils for conversion
         */
        @Override
        protected List<SyncedContactData> doInBackground(Void... arg0) {
            Map<String, SyncedContactData> ad = getContacts();
            ContactUtils.convertNumbersList(context, ad);

            // Values come out in the map's key order, so the list is sorted by display name under
            // the locale's collation rules.
            List<SyncedContactData> syncedContacts = new ArrayList<SyncedContactData>(ad.values());

            return syncedContacts;
        }

        @Override
        public void onPostExecute(List<SyncedContactData> result) {
            super.onPostExecute(result);

            // Replaces the shared list, including the one seen by later fragment instances, then
            // redraws with the current search and favourites.
            fullSyncList = result;
            updateVisibleContacts();
        }


        /**
         * Reads one row per phone number and skips rows with no number column or a null number.
         * Rows are merged by display name, so two different contacts with the same name become one
         * entry. That entry keeps the id and lookup key of the first row and collects the numbers
         * of all rows.
         */
        private Map<String, SyncedContactData> getContacts() {

            String lookupKey;
            String number;
            String id;

            ContentResolver cr = context.getContentResolver();

            Uri phonesUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

            String[] projection = new String[]{
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.Contacts.LOOKUP_KEY,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER};

            String sortBy = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
            // The TreeMap compares keys with the locale Collator, so names that the Collator
            // treats as equal share one entry, and iteration follows collation order.
            Map<String, SyncedContactData> syncedContacts = new TreeMap<String, SyncedContactData>(Collator.getInstance());

            Cursor c = cr.query(phonesUri, projection, null, null, sortBy);
            try {

                while (c.moveToNext()) {

                    if (c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER) != -1 &&
                            c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)) != null) {

                        lookupKey = c.getString(c.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));

                        // Make numbers consistant
                        number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Keeps only digits, '+' and '^'. For example, "+1 (555) 010-0199" becomes
                        // "+15550100199".
                        number = number.replaceAll("[^+^\\d]", "");
                        String user_name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        id = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

                        //Remember that duplicate keys cause problems in a map so check this here..
                        try {
                            // A failure on one row is printed and that row is skipped; the loop
                            // goes on with the next row.
                            if (syncedContacts.containsKey(user_name)) {
                                SyncedContactData con = syncedContacts.get(user_name);
                                con.addPhone(number);
                            } else {
                                SyncedContactData nc = new SyncedContactData(id);
                                nc.setUserName(user_name);
                                nc.addPhone(number);
                                nc.setLookupKey(lookupKey);
                                syncedContacts.put(user_name, nc);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } finally {
                // Closes the cursor even if reading a row throws.
                c.close();
            }
            return syncedContacts;
        }
    }

    /**
     * Saves the scroll position and rebuilds the list in place. With an empty query, favourites
     * come first as new favourite-flagged entries, then every contact again without the flag. With
     * a query, only contacts whose ASCII-flattened, lower-cased name contains the flattened query
     * are listed, with no favourites section. Example: favourites {"12"}, contacts Ann (id 12) and
     * Bob (id 7); an empty query gives [Ann favourite, Ann, Bob], and "bo" gives [Bob].
     */
    private void updateVisibleContacts() {

        String searchVal = InputValidation.flattenToAscii(searchValue);

        contactList.setEmptyView(emptyAndLoadingScreen);

        // Store the scroll position
        int index = contactList.getFirstVisiblePosition();
        View v = contactList.getChildAt(0);
        // The pixel offset of the first visible row is kept with its index, so the refresh does
        // not make the list jump.
        int top = (v == null) ? 0 : v.getTop();

        // Clean up
        adapterSyncList.clear();

        // Set up the data
        if (fullSyncList != null) {

            if (fullSyncList.size() > 0) {

                // if search value is empty show the favorites first
                if (searchVal.length() == 0) {

                    for (SyncedContactData scd : fullSyncList) {

                        if (favorites.containsKey(scd.getLookupId() + "")) {
                            // A separate object is made so the favourite flag on this row stays
                            // true after the second loop sets the flag to false on the shared
                            // entry.
                            SyncedContactData c = new SyncedContactData(scd);

                            c.setFavorite(true);
                            adapterSyncList.add(c);
                        }
                    }
                }

                for (SyncedContactData scd : fullSyncList) {

                    if (TextUtils.isEmpty(searchVal)
                            || InputValidation.flattenToAscii(scd.getUserName().toLowerCase()).contains(searchVal.toLowerCase())) {
                        scd.setFavorite(false);
                        adapterSyncList.add(scd);
                    }
                }
            }
        }

        // Loading is marked finished only once a load has produced a list; until then the empty
        // view keeps showing loading. Exceptions from this call are ignored.
        if (fullSyncList != null) {
            try {
                emptyAndLoadingScreen.setLoadingFinished(getString(R.string.empty_contact_list), "");
            } catch (Exception e) {

            }
        }

        adapter.notifyDataSetChanged();

        contactList.setSelectionFromTop(index, top);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit and every text change both re-filter the list at once. Returning false leaves
        // SearchView's default handling in place.
        searchValue = query;
        updateVisibleContacts();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        searchValue = newText;
        updateVisibleContacts();
        return false;
    }
}
