/*
 * Shows stored recent calls and instant messages in one list. A CursorLoader queries the provider,
 * and its cursor feeds a RecentsAdapter subclass that binds each row by its rowType. After the
 * first resume, each resume restarts the loader. It then either polls the server for newer calls
 * or registers a missed-call receiver, and it also registers a call-details receiver and starts a
 * calls-status task; onPause finishes any action mode and unregisters both receivers. The edit
 * menu item starts an action mode in which a row tap toggles a key in mSelectedMessages instead of
 * opening the contact screen. The delete action then removes every selected group from the
 * provider.
 */
package main.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.tesco.callingcard.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import main.Constants;
import main.Settings;
import main.activities.ContactInfoActivity;
import main.activities.MainActivity;
import main.activities.SMSConversationActivity;
import main.adapters.RecentsAdapter;
import main.data.CallingCard;
import main.data.CallingCardData;
import main.data.RecentItem;
import main.enums.CallFrom;
import main.enums.CallType;
import main.enums.Direction;
import main.enums.RecentCallStatus;
import main.gcm.GcmIntentService;
import main.tasks.GetCallDetailsTask;
import main.tasks.GetCallsStatusTask;
import main.tasks.GetCallsTask;
import main.utils.CallDirectionHelper;
import main.utils.ContactUtils;
import main.utils.GCMUtils;
import main.utils.RateUtils;
import main.utils.TimeUtil;
import main.widgets.ListViewLoadingView;
import main.widgets.ListViewUtils;

/**
 * Serves as the callbacks for loader id 0, the only loader this fragment initialises or restarts.
 */
public class HistoryFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Created in initViews with a null cursor; the loader callbacks later swap cursors in and out
	 * of it.
	 */
	private RecentCallsCursorAdapter adapter = null;
	/**
	 * Captured on each resume and passed to TimeUtil as the reference instant, so every row bound
	 * after one resume shows its age against the same moment.
	 */
	private long nowTime;

	private ListView recentsList;
	private ListViewLoadingView emptyView;

	MissedCallBroadcastReceiver missedCallReceiver;
	CallDetailsBroadcastReceiver callDetailsReceiver;

	GetCallsStatusTask getCallsStatusTask;

	/**
	 * Only the keys are read. A key is the row type plus its group identifier, e.g. "call" + "42"
	 * gives "call42"; performDelete parses the same format back.
	 */
	HashMap<String, Boolean> mSelectedMessages = new HashMap<String, Boolean>();
	HistoryFragment instance;

	private ActionMode mActionMode;
	/**
	 * Set after a call button tap so further taps are ignored; onResume clears it again.
	 */
	private boolean disableClick;
	MenuItem deleteMenuItem;
	/**
	 * Id of the edit icon item; selecting it opens the selection action mode rather than deleting
	 * anything directly.
	 */
	final int DELETE_ALL_ID = 999;
	
	boolean requeried = false;
	boolean needsToPoll = false;
	/**
	 * Stops the first onResume from restarting the loader, because onCreateView has already
	 * started it through switchToAll.
	 */
	boolean isFirstLoad = true;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        instance = this;
		// initViews must run before switchToAll, because switchToAll notifies the adapter that
		// initViews creates.
		rootView = super.onCreateView(inflater, container, savedInstanceState);

        initViews();

		switchToAll();

        return rootView;
    }


	public static HistoryFragment newInstance() 
	{
		HistoryFragment fragment = new HistoryFragment();

		return fragment;
	}

	/**
	 * The title is set straight away, so a fresh action mode reads "0 Selected".
	 */
	private void showActionMode() {

		mActionMode = ((MainActivity)getActivity()).startSupportActionMode(mActionModeCallback);
        setContextualActionBarTitle();
	}

	/**
	 * Keys starting with "call" delete every RecentCalls row with that group identifier. Any other
	 * key is treated as a message, and its "message" prefix is stripped to get the CLI whose
	 * InstantMessages rows are deleted; e.g. "call42" deletes group "42".
	 */
	private void performDelete()
    {

        Set<String> set = mSelectedMessages.keySet();
        // The keys are copied into an array first, so the loop does not walk the live key set.
        String[] selectedItems = set.toArray(new String[set.size()]);

		String identifier;
		String cli;

        for(String selectionKey : selectedItems)
        {
			if ( selectionKey.startsWith("call") ) {

				identifier = selectionKey.replace("call","");

				MainActivity.getInstance().getContentResolver().delete(CallingCard.RecentCalls.CONTENT_URI, "group_identifier=?", new String[]{identifier});
			}
			else
			{
				cli = selectionKey.replace("message","");

				MainActivity.getInstance().getContentResolver().delete(CallingCard.InstantMessages.CONTENT_URI, "cli= ?", new String[]{"" + cli});
			}

        }

        // The selection is cleared and the loader restarted before finishing the mode; finishing
        // then runs onDestroyActionMode, which clears again and refreshes the rows.
        mSelectedMessages.clear();
        getLoaderManager().restartLoader(0, null, this);
        mActionMode.finish();
    }


	private void setContextualActionBarTitle() {

		Set<String> set = mSelectedMessages.keySet();
		String[] selectedItems = set.toArray(new String[set.size()]);

		// The title is the number of keys, e.g. two ticked rows give "2 Selected".
		int size = selectedItems.length;
		mActionMode.setTitle(size + " Selected");

	}

	public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Enables onCreateOptionsMenu, which adds the edit item.
        setHasOptionsMenu(true);
    }

	public void onPause() {

	    super.onPause();

		// Finishing here runs onDestroyActionMode, so a selection does not survive a pause.
		if (mActionMode != null) mActionMode.finish();

	    // Each receiver is set to null after unregistering, so a repeated pause does not
	    // unregister it twice; onResume creates fresh ones.
	    if (missedCallReceiver != null) {
	    	getActivity().unregisterReceiver(missedCallReceiver);
	    	missedCallReceiver = null;
	    }

	    if (callDetailsReceiver != null) {
	    	getActivity().unregisterReceiver(callDetailsReceiver);
	    	callDetailsReceiver = null;
	    }

	}

	private void initViews()
    {


        emptyView = (ListViewLoadingView)rootView.findViewById(R.id.emptyAndLoadiingScreen);

		recentsList = (ListView)rootView.findViewById(R.id.recents_list);
		recentsList.setFastScrollEnabled(true);
		ListViewUtils.setFastScrollTextColor(recentsList, Color.WHITE);

		adapter = new RecentCallsCursorAdapter(getActivity(), null);
		recentsList.setAdapter(adapter);

		// The list shows emptyView whenever the adapter has no rows; the loader callbacks switch
		// it between loading and finished.
		recentsList.setEmptyView(emptyView);
	}


	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Clears items already in the menu, so only this fragment's edit item is shown.
		menu.clear();

		// The title is empty, so the item appears as its icon only.
		deleteMenuItem = menu.add(0, DELETE_ALL_ID, 1, "").setIcon(R.drawable.ic_action_edit);
		// The icon shows while the list has a row; onLoadFinished updates it.
		deleteMenuItem.setVisible(adapter.getCount() > 0);

		deleteMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
	
	
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Even when the edit item is handled, the call still falls through to the superclass
		// result.
		if ( item.getItemId() == DELETE_ALL_ID ) {

			showActionMode();
		}

		return super.onOptionsItemSelected(item);
	}
	
	

    public void onResume()
    {
		super.onResume();

		nowTime = System.currentTimeMillis();
		disableClick = false;

		if(!isFirstLoad)
			getLoaderManager().restartLoader(0, null, this);

		// The missed-call receiver is only registered when push registration exists and
		// notifications are on. Otherwise needsToPoll is true and the server's calls are fetched:
		// the first page, or those after the latest stored identifier.
		needsToPoll = (Settings.getGCMRegistrationId() == null || !Settings.isShowNotifications());

		if (needsToPoll) {
			int latest = Settings.getLatestCallIdentifier();
			// The latest identifier and "after" go to GetCallsTask through LoadNewCallsTask's
			// username and password parameters. For example, 57 becomes "57", and 0 becomes null,
			// which fetches the first page.
			new LoadNewCallsTask(getActivity(), latest == 0 ? null : String.valueOf(latest), "after", false).execute();
		} else {
			missedCallReceiver = new MissedCallBroadcastReceiver();
			IntentFilter filter = new IntentFilter(Constants.MISSED_CALL_INTENT);
			getActivity().registerReceiver(missedCallReceiver, filter);
		}

		// This receiver is registered on every resume, whether or not the fragment polls.
		callDetailsReceiver = new CallDetailsBroadcastReceiver();
		IntentFilter filter = new IntentFilter(Constants.CALL_DETAILS_UPDATED_INTENT);
		getActivity().registerReceiver(callDetailsReceiver, filter);

		getCallsStatusTask = new GetCallsStatusTask(getActivity().getApplicationContext());
		getCallsStatusTask.execute();

		// Pending notifications are cancelled because this screen now shows the history.
		GCMUtils.cancelAnyPendingNotification(getActivity().getApplicationContext());
        isFirstLoad = false;
        
        // A PSTN call recorded in Settings is looked up once, and both values are cleared, so the
        // next resume does not fetch its details again.
        if(Settings.getCurrentPSTNCallIdentifier() != null && Settings.getCurrentPSTNCallDestination() != null){
        	new GetCallDetailsTask(getActivity(), Settings.getCurrentPSTNCallIdentifier(), Settings.getCurrentPSTNCallDestination()).execute();
        	Settings.setCurrentPSTNCallIdentifier(null);
        	Settings.setCurrentPSTNCallDestination(null);
        }

    }

	public Loader<Cursor> onCreateLoader(int loaderId, Bundle data) {

		// The aliased columns are the ones the row binders read: count drives the badge in
		// initRecentCallRow, time is parsed as milliseconds in bindView, and MAX(time) and
		// COUNT(_id) are aggregates over the rows the provider returns.
		String[] projection = {
				"_id",
				"cli",
				"MAX(time) as time",
				"readable_name",
				"type",
				"COUNT(_id) as count",
				"_id as message_id",
				"data",
				"group_identifier",
				"direction",
				"status",
				"cost",
				"identifier"
		};
		return new CursorLoader(getActivity(), CallingCard.RecentCalls.CONTENT_URI_WITH_MESSAGES, projection, null, null, null);
	}

	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
		// changeCursor closes the previous cursor, in line with CursorAdapter's contract.
		adapter.changeCursor(cursor);
        // With no rows, the empty view leaves its loading state, so the list shows the finished
        // empty screen rather than a spinner.
        if (cursor.getCount() == 0) {
            emptyView.setLoadingFinished(null, null);
        }
		// Before onCreateOptionsMenu has run there is no item yet; that reads the count itself.
		if (deleteMenuItem != null) deleteMenuItem.setVisible(cursor.getCount() > 0);
	}

	public void onLoaderReset(Loader<Cursor> cursorLoader) {
		// The adapter drops its cursor and the empty view returns to loading. With no cursor the
		// count is 0, so it is then marked finished at once.
		adapter.changeCursor(null);
		emptyView.setLoading();

        if (adapter.getCount() == 0) {
            emptyView.setLoadingFinished(null, null);
        }
	}

	public class MissedCallBroadcastReceiver extends BroadcastReceiver 
	{
		public void onReceive(Context context, Intent intent) {

			// Refreshes the current cursor in place, so a missed call shows up without restarting
			// the loader.
			if (adapter != null && adapter.getCursor() != null)
				adapter.getCursor().requery();
		}
	}

	public class CallDetailsBroadcastReceiver extends BroadcastReceiver 
	{
		public void onReceive(Context context, Intent intent) {
			// Same in-place refresh as the missed-call receiver, triggered when call details
			// change.
			if (adapter != null && adapter.getCursor() != null)
				adapter.getCursor().requery();
		}
	}


    class LoadNewCallsTask extends GetCallsTask
    {
        public LoadNewCallsTask(Activity activity, String username, String password, boolean updateContacts)
        {
            // The final true is passed to GetCallsTask as its fifth argument.
            super(activity, username, password, updateContacts, true);
        }

        public void onPreExecute()
        {
            // Shows the loading state while the server request runs.
            emptyView.setLoading();
        }

        public void onPostExecute(ArrayList<RecentItem> recentCalls)
        {
            // The superclass result handling runs first, then the cursor is requeried so the list
            // picks up what it stored.
            super.onPostExecute(recentCalls);

            if (adapter != null && adapter.getCursor() != null) {
                adapter.getCursor().requery();
                emptyView.setLoadingFinished(null, null);
            }

            GcmIntentService.clearAllPendingMessageNotifications();
        }
    }

	private class RecentCallsCursorAdapter extends RecentsAdapter {

		public RecentCallsCursorAdapter(Activity activity, Cursor cursor) {
			super(activity, cursor);

		}

		public void bindView(View view, Context context, final Cursor cursor) {

			// Row views are recycled, so every listener below is set again on each bind to capture
			// this row's data.
			final int pos = cursor.getPosition();
			final ViewHolder holder = (ViewHolder)view.getTag();

            String type = cursor.getString(cursor.getColumnIndex("rowType"));

            // This is a stored recent call.
            if (type.equalsIgnoreCase("call"))
            {
               initRecentCallRow(holder, context, cursor, pos);
            }
            else {

                initInstantMessageRow(holder, context, cursor, pos);
            }


			// A tap on the check box is forwarded to the row, so selection toggles through one
			// path.
			holder.deleteCheck.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    holder.row.performClick();

                }
            });
			final TagBundle tagBundle = ((TagBundle)holder.tag);
			holder.row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Outside action mode, a tap opens ContactInfoActivity. nonContactCli is only
                    // added when it is not empty, and the group identifier is only added when
                    // showHistory is set.
                    if (mActionMode == null) {
                        Intent intent = new Intent(getActivity(), ContactInfoActivity.class);
                        intent.putExtra("contactLookUpId", "" + tagBundle.lookupId);
                        intent.putExtra("contactLookUpKey", "" + tagBundle.lookupKey);

                        if (!tagBundle.nonContactCli.equalsIgnoreCase("")) intent.putExtra("nonContactCli", tagBundle.nonContactCli);

                        if (tagBundle.showHistory) intent.putExtra("conversationGroupIdentifier", tagBundle.groupIdentifier);

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(intent);
					} else {
						// In action mode, a tap toggles the key: a second tap on the same row
						// removes it. The title and the check boxes are then refreshed.
						if (mSelectedMessages.containsKey(tagBundle.type + tagBundle.groupIdentifier)){
							mSelectedMessages.remove(tagBundle.type + tagBundle.groupIdentifier);
						}else{
						mSelectedMessages.put(tagBundle.type + tagBundle.groupIdentifier, true);}
						

						setContextualActionBarTitle();
						adapter.notifyDataSetChanged();
					}

                }
            });
			
			// The time column is parsed as milliseconds and shown relative to nowTime from the
			// last resume.
			long timeInMillis = Long.parseLong(cursor.getString(cursor.getColumnIndex("time")));
			holder.callTimeView.setText(TimeUtil.getFormattedHumanReadableTime(context, timeInMillis, nowTime));

		}


        private void initRecentCallRow(final ViewHolder holder, Context context, Cursor cursor, int pos) {
            String groupIdentifier = cursor.getString(cursor.getColumnIndex("group_identifier"));

			final String cli = cursor.getString(cursor.getColumnIndex("cli"));

            // RecentCallStatus picks the label: missed and cancelled get their strings in the
            // missed colour, and any other status gets duration and cost.
            RecentCallStatus status = RecentCallStatus.getTypeForInt(cursor.getInt(cursor.getColumnIndex("status")));
            String cost = cursor.getString(cursor.getColumnIndex("cost"));
            TagBundle tagBundle;
			int count = cursor.getInt(cursor.getColumnIndex("count"));
			String countValue = "";
			// A count of 1 leaves countValue empty, so hideCount runs; a count of 3 becomes "3"
			// and is shown by setCountMultiple.
			if (count > 1) countValue = "" + count;
            // A null result means no contact matched. The raw CLI is then shown and kept in the
            // tag; otherwise index 0 is shown and indexes 3 and 2 go into the tag.
            CharSequence[] result = ContactUtils.lookupContact(context, cli);
            if (result != null) {

                holder.destinationView.setText(result[0]);

                tagBundle = (new TagBundle("call", result[3].toString(), result[2].toString(), "", groupIdentifier, true));
            }
            else {

                holder.destinationView.setText(cli);

                tagBundle = (new TagBundle("call", "", "", cli, groupIdentifier, true));

            }
			
			if (status == RecentCallStatus.MISSED)
			{
				holder.typeView.setText(context.getString(R.string.missed));
				holder.typeView.setTextColor(context.getResources().getColor(R.color.recents_name_missed));
			}

            else if (status == RecentCallStatus.CANCELLED) {

                holder.typeView.setText(context.getString(R.string.cancelled));
				holder.typeView.setTextColor(context.getResources().getColor(R.color.recents_name_missed));

            }
			else
			{
                String formattedCallInfo = "";
                long duration = 0;


                // Empty data leaves the duration at 0, which shows "-".
                if (cursor.getString(cursor.getColumnIndex("data")).length() > 0)
                    duration = Long.parseLong(cursor.getString(cursor.getColumnIndex("data")));

                if (duration > 0) {
                    formattedCallInfo = TimeUtil.getFormattedTimeStringForRecents(context, duration);
                } else {
                    formattedCallInfo = "-";
                }
                formattedCallInfo += " | ";
                // !(x >= 0) also rejects NaN. For example, duration 0 with an empty cost gives "-
                // | " plus the currency plus "-".
                if (cost.equalsIgnoreCase("")  || !(Double.parseDouble(cost) >= 0) ){
                    formattedCallInfo += Settings.getVarientCurrency()+"-";
                }else {
                    formattedCallInfo += Settings.getVarientCurrency()+RateUtils.formatCurrencyForCallInfo(cost);
                }

                holder.typeView.setText(formattedCallInfo);
				holder.typeView.setTextColor(context.getResources().getColor(R.color.recents_name_normal));
			}

            if (countValue.length() > 0)
			{
				int val = 1;
				
				try { val = Integer.parseInt(countValue); } catch (Exception e) {}
				if (val == 1)
					setCountSingle(holder);
				else
					setCountMultiple(holder, "" + val);
			}
			else hideCount(holder);


			holder.tag = tagBundle;
			// In action mode the check box replaces the type icon, and it is ticked when "call"
			// plus the group identifier is selected.
			if (mActionMode != null) {
				holder.typeIcon.setVisibility(View.GONE);
				holder.deleteCheck.setVisibility(View.VISIBLE);
                if (mSelectedMessages.containsKey("call" + tagBundle.groupIdentifier))
                    holder.deleteCheck.setChecked(true);
				else
                    holder.deleteCheck.setChecked(false);
            } else {
				holder.typeIcon.setVisibility(View.VISIBLE);
				holder.deleteCheck.setVisibility(View.GONE);

                // Every character except digits, '+' and '^' is removed before the mobile check,
                // e.g. "07 700-900" becomes "07700900".
                if(RateUtils.isMobileNumber(getActivity(),cli.replaceAll("[^+^\\d]", "")))
                {
                    if (status == RecentCallStatus.CANCELLED || status == RecentCallStatus.MISSED)
                        holder.typeIcon.setImageResource(R.drawable.icon_phone_mobile_error);
									else
                        holder.typeIcon.setImageResource(R.drawable.icon_phone_mobile);
				}
			
			
				else
                {
                    if (status == RecentCallStatus.CANCELLED || status == RecentCallStatus.MISSED)
                        holder.typeIcon.setImageResource(R.drawable.icon_phone_landline );
									else
                        holder.typeIcon.setImageResource(R.drawable.icon_phone_landline);
				}
			}
			holder.typeIconButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After one call starts, later taps do nothing until onResume resets the flag.
                    if (disableClick)
                        return;

                    CallDirectionHelper callDirectionHelper = new CallDirectionHelper(MainActivity.getInstance());

                    callDirectionHelper
                            .setDestination(cli)
                            .setCallType(CallType.NULL)
                            .setCallFrom(CallFrom.RECENT)
                            .makeCall();
                    disableClick = true;

                }
            });
            setViewsNormal(holder);
        }

        /**
         * The trimmed CLI is used as the group identifier, so the key "message" plus the CLI
         * matches the cli filter in performDelete.
         */
        private void initInstantMessageRow(final ViewHolder holder, Context context, Cursor cursor, int pos) {
            final String cli = cursor.getString(cursor.getColumnIndex("cli")).trim();
            final String readableName = cursor.getString(cursor.getColumnIndex("readable_name"));

            String name = "";
            CharSequence[] result = ContactUtils.lookupContact(context, cli);
            TagBundle tagBundle;

            if (result != null) {
                name = result[0]+"";
                holder.destinationView.setText(result[0]);

                tagBundle = (new TagBundle("message", result[3].toString(), result[2].toString(), "", cli, true));
            }
            else  {
                name = cli;
                tagBundle = (new TagBundle("message", "", "", cli, cli, true));
            }
            holder.tag = tagBundle;

            holder.typeIconButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon button opens the SMS conversation; contactName is only added when
                    // readable_name is not empty.
                    Intent i = new Intent(getActivity(), SMSConversationActivity.class);
                    i.putExtra("CLI", cli);
                    if (!readableName.equalsIgnoreCase(""))
                        i.putExtra("contactName", readableName);
                    startActivity(i);
                }
            });

            if (mActionMode != null) {
				holder.typeIcon.setVisibility(View.GONE);
				holder.deleteCheck.setVisibility(View.VISIBLE);

				
				// Ticked when this CLI's message key is in the selection.
				if (mSelectedMessages.containsKey("message" + tagBundle.groupIdentifier))
					holder.deleteCheck.setChecked(true);
				else 
					holder.deleteCheck.setChecked(false);
				

			} else {
				holder.typeIcon.setVisibility(View.VISIBLE);
				holder.deleteCheck.setVisibility(View.GONE);
				holder.typeIcon.setImageResource(R.drawable.icon_sms);
			}

			String messageBody = cursor.getString(cursor.getColumnIndex("data"));


            int fontColor = context.getResources().getColor(R.color.recents_name_normal);
            holder.typeView.setTextColor(fontColor);
            holder.destinationView.setText(name);
            holder.destinationView.setTextColor(fontColor);
            holder.typeView.setText(messageBody);

			new CallingCardData(getActivity().getApplicationContext());

			// Incoming messages get the single-count badge, and any other direction hides it.
			if (Direction.getTypeForInt(cursor.getInt(cursor.getColumnIndex("direction"))) == Direction.INCOMING)
                setCountSingle(holder);
            else hideCount(holder);

            setViewsNormal(holder);
        }
    }

	/**
	 * Drives the selection mode that showActionMode starts.
	 */
	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {

			// Refreshes the rows so they rebind with check boxes in place of icons.
			mode.getMenuInflater().inflate(R.menu.select_menu, menu);
			adapter.notifyDataSetChanged();
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

			// Returning false reports that the menu was not changed.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

			int id = item.getItemId();

			// Only the delete item is handled; any other item returns false.
			if (id == R.id.delete) {

				performDelete();
				return true;

			}

			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {

			// Clearing mActionMode sends row taps back to opening contacts, and rebinding hides
			// the check boxes.
			HistoryFragment.this.mActionMode = null;
			mSelectedMessages.clear();
			adapter.notifyDataSetChanged();
		}
	};

	

   public void dismissDialog()
    {
    	// Nothing is done while the activity is finishing.
    	if (getActivity().isFinishing()) return;

		DialogFragment newFragment = (DialogFragment)getFragmentManager().findFragmentByTag("dialog");

    	if (newFragment != null)
    		getFragmentManager().beginTransaction().remove(newFragment).commitAllowingStateLoss();
    }

    private void switchToAll() 
    { 
		// initLoader reuses loader 0 if it already exists rather than creating a new one.
		getLoaderManager().initLoader(0, null, this);
		
		adapter.notifyDataSetChanged();
		
		requeried = true;
    }

	@Override
	protected int getHelpMessage() {

		// No help message resource; 0 is returned.
		return 0;
	}

	@Override
	protected int getLayoutId() {

		return R.layout.recents;
	}

	@Override
	protected int getTitleResourceId() {

		return R.string.recents;
	}


}
