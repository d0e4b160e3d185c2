package main.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.tesco.callingcard.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import main.API;
import main.APIResult;
import main.Constants;
import main.MessageBox;
import main.Settings;
import main.TescoApplication;
import main.adapters.MessageAdapter;
import main.data.CallingCard;
import main.data.DeletedConversationHelper;
import main.data.InstantMessage;
import main.enums.Direction;
import main.enums.MessageStatus;
import main.tasks.AddMessageTask;
import main.tasks.GetInstantMessagesForConversationAfterTask;
import main.tasks.GetInstantMessagesForConversationTask;
import main.utils.ContactUtils;
import main.utils.GCMUtils;
import main.utils.TimeUtil;
import main.widgets.ConversationListView;
import main.widgets.MultiListViewSwipe;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for one conversation with the number in cliToSendTo. It polls for new messages and for
 * delivery statuses on timers while it is in the foreground, and loads older pages when the user
 * scrolls to the top.
 */
public class ConversationActivity extends BaseActivity {

	/*
	 * Activity specific Instance Stuff
	 */
	Timer checkForNewMessagesTimer;
	Timer checkForStatusUpdatesTimer;

	final int VIEW_CONTACT_ID = 111;

	protected ConversationListView messageList;
	protected ImageView sendButton;
	EditText message;
	MessageAdapter instantMessageAdapter;
	RelativeLayout loadingHeader;

	String cliToSendTo = "";
	/**
	 * Static, so it is shared by every instance and readable without one. It holds the number of
	 * the open conversation, and resetWindow and onDestroy set it to "".
	 */
	public static String isInChatWith = "";
	String contactLookupId = "";
	String contactLookupKey = "";
	public static boolean isInBackground = true;
	/**
	 * Set by setNotificationWhileInActivity. The next startMessageTimer uses it once for a zero
	 * delay, then clears it.
	 */
	public static boolean updateMessages = false;

	String lastReadDeletedMessageTimestamp = null;

	int numberOfMessagesToFetch;

	boolean isFirstLoad = true;
	boolean fromNotification = false;
	boolean thereAreMoreMessages = true;
	boolean wasTouchScrolled = false;

	GetInstantMessagesTaskForConversation fetchMessagesTask;
	GetPreviousInstantMessagesTaskForConversation fetchPreviousMessagesTask;
	SendMessageTask sendMessageTask;
	GetMessageStatusUpdate getMessageStatusUpdateTask;

	ArrayList<InstantMessage> messagesToSend = new ArrayList<>();

	// Map of messageIds for messages that have been sent but we have no
	// confirmation yet that they have been delivered
	HashMap<Long, InstantMessage> sentMessagesAwaitingConfirmation = new HashMap<>();

	// messages of this conversation older than this timestamp are purged on pause
	long purgeMessageTimestamp = 0L;

	public enum HeaderStatus {
		LOADING, LOAD_PREVIOUS, BEGINNING_OF_CONVERSATION
	}

	/***
	 * Activity LifeCycle Stuff
	 ***/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflate the content associated with this activity
		setContentView(getLayoutId());

		// Order matters. The page size and the adapter must exist, and cliToSendTo must be set,
		// before fetchMessagesInitial runs.
		determineMessagesToFetch();
		initializeView();
		extractBundleInformationAndSetTitle();
		fetchMessagesInitial();
	}

	@Override
	public void onResume() {
		super.onResume();
		isInBackground = false;
		isInChatWith = cliToSendTo;
		// if not the first time resuming this activity get any new messages
		if (!isFirstLoad) {
			startMessageTimer();
			startStatusUpdateTimer();
		}

		// Notifications are cleared on every resume, since the user is now looking at the
		// conversation.
		GCMUtils.cancelAnyPendingNotification(getApplicationContext());
		Settings.setRecentsNeedSync(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		/*************************************************************************************/
		/************* CANCEL ANY TIMERS AND TASKS THAT MIGHT BE RUNNING HERE ****************/
		/*************************************************************************************/
		isInBackground = true;
		updateMessages = false;
		// Mark messages as read
		ContentValues values = new ContentValues();
		// Every incoming message from this number is stored as READ when leaving the screen,
		// whether or not it was scrolled into view.
		values.put("status", MessageStatus.READ.getNumericType());
		getContentResolver().update(CallingCard.InstantMessages.CONTENT_URI, values,
				"cli= ? AND direction=" + Direction.INCOMING.getNumericType(),
				new String[] { isInChatWith + "" });

		/***
		 * If a purge timestamp has been set, delete the older messages of
		 * this conversation
		 ***/
		if (purgeMessageTimestamp != 0) {
			getContentResolver().delete(CallingCard.InstantMessages.CONTENT_URI,
					"cli = ? AND type =? AND time < ?",
					new String[] { isInChatWith, purgeMessageTimestamp + "" });
			purgeMessageTimestamp = 0;
		}

		// Timers and running tasks are stopped so no callbacks touch the views while paused.
		// onResume starts the timers again.
		if (checkForNewMessagesTimer != null) {
			checkForNewMessagesTimer.cancel();
			checkForNewMessagesTimer.purge();
		}

		if (checkForStatusUpdatesTimer != null) {
			checkForStatusUpdatesTimer.cancel();
			checkForStatusUpdatesTimer.purge();
		}

		if (fetchPreviousMessagesTask != null && fetchPreviousMessagesTask.getStatus() != AsyncTask.Status.FINISHED) {
			fetchPreviousMessagesTask.cancel(true);
		}

		if (fetchMessagesTask != null && fetchMessagesTask.getStatus() != AsyncTask.Status.FINISHED) {
			fetchMessagesTask.cancel(true);
		}
		if (sendMessageTask != null && sendMessageTask.getStatus() != AsyncTask.Status.FINISHED) {
			sendMessageTask.cancel(true);
		}
		if (getMessageStatusUpdateTask != null && getMessageStatusUpdateTask.getStatus() != AsyncTask.Status.FINISHED) {
			getMessageStatusUpdateTask.cancel(true);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isInChatWith = "";
		isInBackground = true;
		updateMessages = false;

	}

	@Override
	public void onNewIntent(Intent intent) {
		// get any extras from the intent
		Bundle extras = intent.getExtras();
		// if we are already in a conversation with CLI get out of here
		if (extras.getString("CLI") == null
				|| extras.getString("CLI").equalsIgnoreCase(isInChatWith)) {

			return;
		} else {
			// else this is a new conversation with a new user
			super.onNewIntent(intent);
			setIntent(intent);
			// resetWindow must run before extractBundleInformationAndSetTitle, because it clears
			// the fields that call sets again.
			resetWindow();
			extractBundleInformationAndSetTitle();
			fetchMessagesInitial();
		}

	}

	/***
	 * ActionBar Stuff
	 ***/

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		MenuItem viewContact = menu.add(Menu.NONE, VIEW_CONTACT_ID, 1, "")
				.setIcon(R.drawable.ic_action_person);
		viewContact.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	protected void setActionBar(int icon, int title, boolean showHomeButton, int MenuResource) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case VIEW_CONTACT_ID:
			showContactScreen();
			break;
		case android.R.id.home:
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/***
	 * Resets ConversationActivity window to default states when being reused
	 ***/
	private void resetWindow() {
		cliToSendTo = "";
		isInChatWith = "";
		isInBackground = false;
		updateMessages = false;
		contactLookupId = "";
		contactLookupKey = "";
		lastReadDeletedMessageTimestamp = null;
		isFirstLoad = true;
		fromNotification = false;
		thereAreMoreMessages = true;
		// Clearing the adapter removes the previous conversation's messages and drops any stale
		// positions.
		instantMessageAdapter.clear();
		purgeMessageTimestamp = 0;
	}

	/***
	 * Sets up the ActionBar as well as extracting information used throughout
	 * the rest of the activity cycle
	 ***/
	protected void extractBundleInformationAndSetTitle() {
		// get intent and extract the bundle
		Intent i = getIntent();
		Bundle details = i.getExtras();
		// set the target of our conversation
		cliToSendTo = details.getString("CLI");

		CharSequence[] contact;
		// are we being passed a contactId? If so look up contact with this
		// method
		if (details.containsKey("contactId")) {
			// A contactId extra takes priority over a lookup by number.
			contact = ContactUtils.lookupContactViaContactId(this, details.getString("contactId"));
		}
		// otherwise lookup the contact
		else {
			contact = ContactUtils.lookupContact(this, details.getString("CLI"));
		}

		String targetName = null;
		// number shown in the title when the contact has no name
		String displayCli = cliToSendTo;
		// isInChatWith is also set here, so onNewIntent and onPause see the new conversation
		// before the next onResume.
		isInChatWith = cliToSendTo;
		// Indexes used from the contact array: 0 is the name, 2 the lookup key, 3 the lookup id,
		// and 4 the number shown in the title.
		if (contact != null) {
			// GET CONTACT STUFF
			targetName = contact[0].toString();
			displayCli = contact[4].toString();
			contactLookupId = contact[3].toString();
			contactLookupKey = contact[2].toString();
		}

		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		// A color resource read as a string has the form "#AARRGGBB". substring(3) drops "#" and
		// the alpha, so "#FF1A2B3C" becomes "1A2B3C" for the font tag.
		String customTitle = "<font color='#"
				+ getResources().getString(R.color.action_bar_title_color).substring(3) + "'>";
		if (targetName != null)
			bar.setTitle(Html.fromHtml(customTitle + targetName + "</font>"));
		else
			bar.setTitle(Html.fromHtml(customTitle + displayCli + "</font>"));
		// The value is false when the extra is absent.
		fromNotification = details.getBoolean("fromNotification");

	}

	/***
	 * Check the screen size and accordingly set the number of messages to
	 * fetch per request
	 ***/
	protected void determineMessagesToFetch() {
		// The setting is stored as a string, so a non-numeric value throws here.
		numberOfMessagesToFetch = Integer.parseInt(Settings.getMessagesPerPage());
		// Size class 3 is large and 4 is xlarge. With 20 per page that gives 30 and 40. The cast
		// truncates, so 15 becomes 22.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 3)
			numberOfMessagesToFetch = (int) (1.5 * numberOfMessagesToFetch);
		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4)
			numberOfMessagesToFetch = 2 * numberOfMessagesToFetch;
	}

	/***
	 * Set up message list and send button initially
	 ***/
	@SuppressLint({ "InflateParams", "CutPasteId" })
	protected void initializeView() {
		// inflate the loading header
		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingHeader = (RelativeLayout) inflater.inflate(R.layout.conversation_activity_loading_header, null);
		// get the messages list
		messageList = (ConversationListView) findViewById(R.id.messageList);

		// set listener for when messages are removed from the list
		MultiListViewSwipe touchListener = new MultiListViewSwipe(messageList,
				new MultiListViewSwipe.OnMultiDismissCallback() {
					@Override
					public void onDismiss(ListView listView, int position) {
						instantMessageAdapter.notifyDataSetChanged();
					}
				});
		// set the touch listener on the list
		messageList.setOnTouchListener(touchListener);
		// add the header to the list
		messageList.addHeaderView(loadingHeader);
		// initialize the message list adapter
		instantMessageAdapter = new MessageAdapter(this);
		// set the transcript mode
		messageList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
		// stack the list items from the bottom
		messageList.setStackFromBottom(true);
		// set a listener for the message list
		messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				doOnMessageListScroll(firstVisibleItem, visibleItemCount, totalItemCount);

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				doOnMessageListScrollStateChange(scrollState);
			}
		});
		// set the adapter for the message list
		messageList.setAdapter(instantMessageAdapter);

		// set the message
		message = (EditText) findViewById(R.id.message);
		message.requestFocus();

		// initialize the send button
		sendButton = (ImageView) findViewById(R.id.sendButton);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendMessage();
			}
		});
	}

	/***
	 * Implements code to be execute on scroll of the message list
	 ***/
	protected void doOnMessageListScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// check if we should get more items
		if (wasTouchScrolled && instantMessageAdapter.getCount() > 0 && firstVisibleItem == 0 && thereAreMoreMessages) {
			wasTouchScrolled = false;
			// if the top of the list and more messages exist fetch
			fetchMessagesBefore();
		}
	}

	/***
	 * Implements code to be execute on scroll state changed of the message list
	 ***/
	protected void doOnMessageListScrollStateChange(int scrollState) {
		// if the message list has been scrolled manually then set
		// wasTouchScrolled to TRUE
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			wasTouchScrolled = true;
		}
		// if the list is being touch scrolled hide the keyboard
		if (scrollState == 1) {
			InputMethodManager inputManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
		}
	}

	/***
	 * Sends a message to the server for delivery to the target CLI
	 ***/
	protected void sendMessage() {
		if (message.getText().toString().trim().length() == 0)
			return;
		InstantMessage instantMessage = new InstantMessage();
		long now = System.currentTimeMillis();
		instantMessage.setCli(cliToSendTo);
		instantMessage.setTime("" + now);
		instantMessage.setTimeForApi(TimeUtil.formatUnixtimestampForApiRequest(now, true));
		instantMessage.setContent(message.getText().toString().trim());
		instantMessage.setDirection(Direction.OUTGOING);
		instantMessage.setMessageStatus(MessageStatus.SENDING);
		messagesToSend.add(instantMessage);
		instantMessageAdapter.add(instantMessage);
		scrollToLastMessage();
		// A task already running sends the queued message when it is done.
		if (sendMessageTask == null || sendMessageTask.getStatus() == AsyncTask.Status.FINISHED) {
			sendMessageTask = new SendMessageTask(this);
			sendMessageTask.execute();
		}
	}

	/***
	 * Initial fetch of latest messages for the conversation
	 ***/
	protected void fetchMessagesInitial() {
		fetchMessagesBefore();
	}

	/***
	 * Fetch any messages after it a new one is received during an active
	 * conversation
	 ***/
	protected void fetchMessagesAfter() {

		// At most one forward fetch runs at a time. A timer tick during a running fetch is
		// dropped.
		if (fetchMessagesTask == null || fetchMessagesTask.getStatus() == AsyncTask.Status.FINISHED) {

			// set the time to the latest message
			String timeToPassToApi = null;
			// The scan runs from the newest item back and takes the first one whose API time is
			// not empty. An empty list, or one where every time is empty, falls back to the
			// current time.
			for (int i = instantMessageAdapter.getCount() - 1; i >= 0 && timeToPassToApi == null; i--)
				if (!instantMessageAdapter.getItem(i).getTimeForApi().equalsIgnoreCase(""))
					timeToPassToApi = instantMessageAdapter.getItem(i).getTimeForApi();

			// if the time is still null then set time to right now.
			if (timeToPassToApi == null) {
				timeToPassToApi = TimeUtil.formatUnixtimestampForApiRequest(System.currentTimeMillis(), true);
			}
			// instantiate
			fetchMessagesTask = new GetInstantMessagesTaskForConversation(this, cliToSendTo, "" + numberOfMessagesToFetch,
					timeToPassToApi);
			fetchMessagesTask.execute();
		}
	}

	/***
	 * Fetch additional older messages when the user scrolls to the top of the
	 * conversation
	 ***/
	protected void fetchMessagesBefore() {

		if (fetchPreviousMessagesTask == null || fetchPreviousMessagesTask.getStatus() == AsyncTask.Status.FINISHED) {
			// Cleared before fetching so further scrolls at the top queue nothing. It goes back to
			// true only when a full page comes back.
			thereAreMoreMessages = false;
			String timeToPassToApi = null;
			for (int i = instantMessageAdapter.getCount() - 1; i >= 0 && timeToPassToApi == null; i--)
				if (!instantMessageAdapter.getItem(i).getTimeForApi().equalsIgnoreCase(""))
					timeToPassToApi = instantMessageAdapter.getItem(0).getTimeForApi();

			// if the time is still null then set it to right now!!
			if (timeToPassToApi == null) {
				timeToPassToApi = TimeUtil.formatUnixtimestampForApiRequest(System.currentTimeMillis(), true);
			}
			fetchPreviousMessagesTask = new GetPreviousInstantMessagesTaskForConversation(this, cliToSendTo, ""
					+ numberOfMessagesToFetch, timeToPassToApi);
			fetchPreviousMessagesTask.execute();
		}
	}

	/*******************************************
	 * Header Methods
	 *******************************************/

	private void setLoadingHeader(HeaderStatus status) {
		// get the 3 text fields from the header row
		TextView progressHolder = (TextView) loadingHeader.findViewById(R.id.progressHolder);
		TextView beginningConversation = (TextView) loadingHeader.findViewById(R.id.beginningOfConversation);
		TextView loadMessages = (TextView) loadingHeader.findViewById(R.id.loadPreviousMessages);
		// based on our desired status show/hide the text
		switch (status) {
		case LOADING:
			progressHolder.setVisibility(View.VISIBLE);
			beginningConversation.setVisibility(View.GONE);
			loadMessages.setVisibility(View.GONE);
			break;
		case BEGINNING_OF_CONVERSATION:
			beginningConversation.setVisibility(View.VISIBLE);
			loadMessages.setVisibility(View.GONE);
			progressHolder.setVisibility(View.GONE);
			break;
		case LOAD_PREVIOUS:
			loadMessages.setVisibility(View.VISIBLE);
			progressHolder.setVisibility(View.GONE);
			beginningConversation.setVisibility(View.GONE);
			break;
		}
	}

	/*******************************************
	 * Helper Methods
	 *******************************************/

	/***
	 * Shows the Contact screen for the contact the user is currently
	 * messaging.
	 ***/
	private void showContactScreen() {
		Intent i = new Intent(this, ContactInfoActivity.class);
		i.putExtra("contactLookUpId", contactLookupId + "");
		i.putExtra("contactLookUpKey", contactLookupKey + "");
		if (TextUtils.isEmpty(contactLookupId)) {
			i.putExtra("nonContactCli", cliToSendTo);
		}
		// clear any activities above the contact screen
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	/***
	 * Scrolls to the last message once the list has taken in its new rows
	 ***/
	protected void scrollToLastMessage() {
		messageList.post(new Runnable() {
			@Override
			public void run() {
				// Selecting getCount() counts the header row, so this lands on the last message.
				messageList.setSelection(instantMessageAdapter.getCount());
			}
		});
	}

	/***
	 * Helper method which checks a returned message for its current delivery
	 * status
	 ***/
	private void checkMessageForDeliveryStatus(InstantMessage mssage) {
		// A returned message that the list didn't take (a sent one's copy) leaves the entry of the
		// row on screen as it is.
		if (instantMessageAdapter.getPosition(mssage) == -1)
			return;
		if (mssage.getDirection() == Direction.OUTGOING) {
			if (mssage.getMessageStatus() != MessageStatus.DELIVERED) {
				// add to the map of sent messages awaiting
				// confirmation of delivery; the first one starts the status checks
				if (sentMessagesAwaitingConfirmation.isEmpty())
					startStatusUpdateTimer();
				sentMessagesAwaitingConfirmation.put(mssage.getMessageId(), mssage);

			}
		}
	}

	/***
	 * Generate CSV string of all messageIds in
	 * sentMessagesAwaitingConfirmation of being delivered
	 ***/
	private String getCSVMessageIdsForStatusUpdate() {
		JSONArray idArray = new JSONArray();
		// Despite the method name, this returns a JSON array of the ids as strings. For example,
		// ids 12 and 15 give ["12","15"].
		Iterator<Long> keySet = sentMessagesAwaitingConfirmation.keySet().iterator();
		while (keySet.hasNext()) {
			Long id = keySet.next();
			idArray.put("" + id);
		}
		return idArray.toString();
	}


	protected int getLayoutId() {
		return R.layout.conversation_activity;
	}

	/*******************************************
	 * Timer Stuff!
	 *******************************************/

	/***
	 * Starts a timer to check for any new incoming messages with a specific
	 * delay in milliseconds.
	 ***/
	private void startMessageTimer() {
		if (checkForNewMessagesTimer != null) {
			checkForNewMessagesTimer.cancel();
			checkForNewMessagesTimer.purge();
		}
		checkForNewMessagesTimer = new Timer();
		// The poll fires at once if a notification came in while this screen was open, and
		// otherwise after 5000 ms. Clearing the flag right after means only one poll is made
		// immediate.
		checkForNewMessagesTimer.schedule(new MessageTimer(), updateMessages ? 0 : 5000);
		updateMessages = false;
	}

	/***
	 * Starts a timer to check for any message status updates on outgoing
	 * messages with a specific delay in milliseconds.
	 ***/
	private void startStatusUpdateTimer() {
		if (checkForStatusUpdatesTimer != null) {
			checkForStatusUpdatesTimer.cancel();
			checkForStatusUpdatesTimer.purge();
		}
		checkForStatusUpdatesTimer = new Timer();
		checkForStatusUpdatesTimer.schedule(new CheckMessageStatusTimer(), 5000);
	}

	/** Starts a status check of the sent messages, unless one is still running. */
	private void startMessageStatusUpdate() {
		if (getMessageStatusUpdateTask == null
				|| getMessageStatusUpdateTask.getStatus() == AsyncTask.Status.FINISHED) {
			getMessageStatusUpdateTask = new GetMessageStatusUpdate();
			getMessageStatusUpdateTask.execute();
		}
	}

	class MessageTimer extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					fetchMessagesAfter();
				}
			});
		}
	}

	class CheckMessageStatusTimer extends TimerTask {

		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The status poll is made only while some sent message still awaits delivery,
					// and never while one is already running.
					if (sentMessagesAwaitingConfirmation.size() > 0) {
						startMessageStatusUpdate();
					}
				}
			});
		}
	}

	/***
	 * AsyncTask used to send messages to the server
	 ***/
	class SendMessageTask extends AddMessageTask {

		InstantMessage messageBeingSent;

		/**
		 * Takes the head of messagesToSend, which must be non-empty. The message is removed from
		 * the queue as soon as the task is built.
		 */
		public SendMessageTask(Activity activity) {
			super(activity, messagesToSend.get(0).getCli(), messagesToSend.get(0).getContent(), messagesToSend.get(0)
					.getTimeForApi());
			messageBeingSent = messagesToSend.remove(0);
		}

		@Override
		public void onPreExecute() {
			// if there is a message timer running cancel it while we send a
			// message
			if (checkForNewMessagesTimer != null) {
				checkForNewMessagesTimer.cancel();
				checkForNewMessagesTimer.purge();
			}
			message.setText("");
		}

		@Override
		protected void handleResult(JSONObject addMessageResponse) {
			int position = -1;
			// A response code of 0 means the server accepted the message. Only then is the message
			// given its server id and tracked for delivery.
			if (APIResult.respCode(addMessageResponse) == Constants.API_RESPONSE_CODE_SUCCESS) {
				try {
					if (addMessageResponse.has("MessageID")) {
						position = instantMessageAdapter.getPosition(messageBeingSent);
						long messageId = Long.parseLong(addMessageResponse.getString("MessageID"));
						instantMessageAdapter.getItem(position).setMessageId(messageId);
						instantMessageAdapter.getItem(position).setMessageStatus(MessageStatus.SENT);
						// update the mapping of timestamps --> messages on our
						// adapter
						instantMessageAdapter.updateKeyset(messageId);
						instantMessageAdapter.notifyDataSetChanged();
						sentMessagesAwaitingConfirmation.put(addMessageResponse.getLong("MessageID"),
								instantMessageAdapter.getItem(position));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			else {
				new MessageBox(getActivity()).withMessage(R.string.message_send_failure).show();
			}

			// The queued messages are sent one task at a time, in order. Each result starts the
			// next send.
			if (messagesToSend.size() > 0) {
				new SendMessageTask(getActivity()).execute();
			} else {
				startMessageTimer();
			}
			// A status check is made after every send, whatever the result.
			startMessageStatusUpdate();
		}
	};

	class GetInstantMessagesTaskForConversation extends GetInstantMessagesForConversationAfterTask {

		public GetInstantMessagesTaskForConversation(Activity activity, String cli, String limit, String time) {
			super(activity, limit, cli, time);
		}

		@SuppressLint("NewApi")
		@Override
		public void onPreExecute() {
			// The base pre-execute step runs only on the first load. Later timer polls run without
			// it.
			if (isFirstLoad)
				super.onPreExecute();

		}

		@Override
		public void onPostExecute(ArrayList<InstantMessage> theMessages) {
			super.onPostExecute(theMessages);
			if (theMessages.size() > 0) {

				// The batch is reversed before it is appended, so the adapter receives it in the
				// opposite order to how it was returned.
				Collections.reverse(theMessages);
				boolean scrollListViewToBottom = false;

				for (InstantMessage message : theMessages) {
					if (!scrollListViewToBottom && message.getDirection() == Direction.INCOMING)
						scrollListViewToBottom = true;
				}

				for (InstantMessage message : theMessages) {
					instantMessageAdapter.add(message);
					checkMessageForDeliveryStatus(message);
				}

				// The view jumps to the bottom only when something incoming arrived. Outgoing
				// echoes leave the scroll position alone.
				if (scrollListViewToBottom == true) {
					scrollToLastMessage();
				}
				isFirstLoad = false;

				// Once messages arrive, the stored deleted-conversation timestamp for this number
				// is removed, and only once.
				if (lastReadDeletedMessageTimestamp != null) {
					lastReadDeletedMessageTimestamp = null;
					DeletedConversationHelper.removeDeletedTimestamp(getApplicationContext(), isInChatWith);
				}

			}
			// The timer is re-armed after every forward fetch, empty or not. This keeps polling
			// going until onPause.
			startMessageTimer();
		}
	}

	class GetPreviousInstantMessagesTaskForConversation extends GetInstantMessagesForConversationTask {

		public GetPreviousInstantMessagesTaskForConversation(Activity activity, String cli, String limit, String time) {
			super(activity, limit, cli, time);
		}

		@SuppressLint("NewApi")
		@Override
		public void onPreExecute() {
			if (isFirstLoad)
				super.onPreExecute();
			else
				setLoadingHeader(HeaderStatus.LOADING);

		}

		@Override
		public void onPostExecute(final ArrayList<InstantMessage> theMessages) {
			super.onPostExecute(theMessages);
			if (theMessages.size() > 0) {

				// Inserting each message at index 0 places the batch above the existing items in
				// reverse of the returned order.
				for (int i = 0; i < theMessages.size(); i++) {
					instantMessageAdapter.insert(theMessages.get(i), 0);
					checkMessageForDeliveryStatus(theMessages.get(i));
				}

				// A full page suggests older messages may remain. Anything shorter means the start
				// of the conversation was reached.
				if (theMessages.size() >= numberOfMessagesToFetch) {
					setLoadingHeader(HeaderStatus.LOAD_PREVIOUS);
					thereAreMoreMessages = true;
				} else {
					setLoadingHeader(HeaderStatus.BEGINNING_OF_CONVERSATION);
				}

				messageList.post(new Runnable() {
					@Override
					public void run() {
						// Keeps the view near the rows the user was reading rather than jumping to
						// the newly added top.
						messageList.setSelection(theMessages.size() - 1);
					}
				});

			} else {
				thereAreMoreMessages = false;
				setLoadingHeader(HeaderStatus.BEGINNING_OF_CONVERSATION);
			}
			/********
			 * Only start the message timer if this is the first time we've
			 * loaded This should only occur after the first async task has
			 * completed
			 *******/
			if (isFirstLoad)
				startMessageTimer();

			isFirstLoad = false;
		}
	}

	/*******************************************
	 * ASYNC TASKS
	 *******************************************/
	/***
	 * Gets the current delivery statuses for all messages in
	 * sentMessagesAwaitingConfirmation.
	 ***/
	class GetMessageStatusUpdate extends AsyncTask<Void, Void, HashMap<String, String>> {

		@Override
		protected HashMap<String, String> doInBackground(Void... params) {
			HashMap<String, String> results = new HashMap<>();
			try {
				JSONObject statusUpdate = API.getMessageStatus(Settings.getCLI(), Settings.getRegistrationId(),
						TescoApplication.getSavedHandsetId(), getCSVMessageIdsForStatusUpdate());
				// A missing or null "StatusUpdates" yields an empty result. Only entries marked
				// "Delivered" are collected.
				if (statusUpdate.has("StatusUpdates") && !statusUpdate.isNull("StatusUpdates")) {
					JSONArray statusUpdates = statusUpdate.getJSONArray("StatusUpdates");
					for (int i = 0; i < statusUpdates.length(); i++) {
						JSONObject statusUpdateObject = statusUpdates.getJSONObject(i);
						if (statusUpdateObject.has("MessageID") && statusUpdateObject.has("Status")) {
							if (statusUpdateObject.getString("Status").equalsIgnoreCase("Delivered")) {
								results.put(statusUpdateObject.getString("MessageID"), statusUpdateObject.getString("Status"));
								sentMessagesAwaitingConfirmation.remove(statusUpdateObject.getString("MessageID"));
							}
						}
					}
				}
			} catch (Exception e) {
			} catch (Error e) {
			}
			return results;
		}

		@Override
		public void onPostExecute(HashMap<String, String> result) {
			checkStatusUpdates(result);
			// Each status check re-arms the 5000 ms status timer, so polling continues until
			// onPause.
			startStatusUpdateTimer();
		}

		/***
		 * Compare current listed of messages with result from server and update
		 * instantMessageAdapter with new delivered status'
		 ***/
		private void checkStatusUpdates(HashMap<String, String> newMessageStatuses) {
			// Ids are collected first and removed afterwards, because removing from the map while
			// iterating its keys would throw.
			ArrayList<Long> itemsToRemove = new ArrayList<>();
			for (Long currentId : sentMessagesAwaitingConfirmation.keySet()) {
				if (newMessageStatuses.containsKey(currentId + "")) {
					itemsToRemove.add(currentId);
				}
			}
			for (int i = 0; i < itemsToRemove.size(); i++) {
				setMessageStatusToDelivered(sentMessagesAwaitingConfirmation.remove(itemsToRemove.get(i)));
			}

		}

		/***
		 * Updates instantMessageAdapter UI and database with delivered status
		 ***/

		private void setMessageStatusToDelivered(InstantMessage message) {
			int messagePosition = instantMessageAdapter.getPosition(message);
			// -1 means the message is no longer in the adapter. Then neither the UI nor the
			// database is updated.
			if (messagePosition != -1) {
				instantMessageAdapter.getItem(messagePosition).setMessageStatus(MessageStatus.DELIVERED);
				instantMessageAdapter.notifyDataSetChanged();
				ContentValues values = new ContentValues();
				values.put("status", MessageStatus.DELIVERED.getNumericType());
				getContentResolver().update(
						CallingCard.InstantMessages.CONTENT_URI,
						values,
						"message_id= ?",
						new String[] { instantMessageAdapter.getItem(messagePosition).getMessageId() + "" });
			}
		}
	};

	/**
	 * Called while this screen is open, so that the next timer start polls without delay.
	 */
	public static void setNotificationWhileInActivity() {
		updateMessages = true;
	}
}
