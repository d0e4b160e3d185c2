/*
 * Fetches instant messages from the server on a background thread and turns each entry into an
 * InstantMessage with direction, status and time, optionally saving the whole list. fetchMessages
 * is the overridable request step: subclasses swap it to change which messages are asked for while
 * reusing the parsing in doInBackground. onPreExecute and onPostExecute show and dismiss an
 * optional progress dialog.
 */
package main.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tesco.callingcard.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import main.API;
import main.APIResult;
import main.Constants;
import main.Settings;
import main.TescoApplication;
import main.data.CallingCardData;
import main.data.InstantMessage;
import main.enums.Direction;
import main.enums.InstantMessageType;
import main.enums.MessageStatus;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetInstantMessagesTask extends
		AsyncTask<Void, Void, ArrayList<InstantMessage>> {

	private ProgressDialog progressDialog;
	
	Activity activity;
	
	String fromCli = "";
	
	String messageCount = "";
	
	String time = "";

	boolean saveFetchedMessagesInDatabase = false;

	boolean showDialog = true;

	/**
	 * Retrieves messages of the user from the server and optionally saves
	 * them in the database.
	 * 
	 * @param activity
	 *            The Activity where the call was requested.
	 */
	public GetInstantMessagesTask(Activity activity, String messageCount,
			String time, boolean showDialog,
			boolean saveFetchedMessagesInDatabase) {
		this.activity = activity;
		this.messageCount = messageCount;
		this.time = time;
		this.saveFetchedMessagesInDatabase = saveFetchedMessagesInDatabase;
		this.showDialog = showDialog;
	}

	@Override
	public void onPreExecute() {
		if (showDialog) {
			progressDialog = ProgressDialog.show(activity,
					activity.getString(R.string.in_progress),
					activity.getString(R.string.loading));
		}
	}

	@Override
	protected ArrayList<InstantMessage> doInBackground(Void... params) {
		ArrayList<InstantMessage> resultMessages = new ArrayList<InstantMessage>();
		try {
			JSONObject jObj = fetchMessages();
			// Any failure is swallowed silently and yields the messages parsed so far, possibly
			// none. This covers a null response, a non-success code or a parse error below.
			if (jObj != null && APIResult.respCode(jObj) == Constants.API_RESPONSE_CODE_SUCCESS) {

				JSONArray messages = null;
				if (jObj.has("Messages") && !jObj.isNull("Messages")) {
					messages = jObj.getJSONArray("Messages");
				}

				// Message details
				if (messages != null && messages.length() > 0) {

					for (int i = 0; i < messages.length(); i++) {

						InstantMessage message = new InstantMessage();
						
						JSONObject messDetail = messages.getJSONObject(i);

						// Get message details and add them to message
						if (messDetail.has("MessageID"))
							message.setMessageId(Long.parseLong(messDetail.getString("MessageID")));

						// This local flag and the local time below shadow the fields of the same
						// names; the fields used by fetchMessages are unaffected.
						boolean fromCli = false;
						if (messDetail.has("FromCLI")) {
							String otherCli = messDetail.getString("FromCLI");
							// A sender that differs from the user's own normalized CLI, ignoring
							// case, makes the message incoming with the sender as its CLI. A
							// matching sender makes it outgoing.
							if (!API.normalizedCLI(Settings.getCLI()).equalsIgnoreCase(otherCli)) {
								message.setCli(otherCli);
								message.setDirection(Direction.INCOMING);
								fromCli = true;
							}
							else
								message.setDirection(Direction.OUTGOING);
						}
						if (messDetail.has("ToCLI")) {
							// ToCLI supplies the CLI only when the sender wasn't the other party,
							// which covers outgoing messages and entries with no FromCLI.
							if (!fromCli) {
								message.setCli(messDetail.getString("ToCLI"));
							}
						}
						if (messDetail.has("Content")) {
							message.setContent(messDetail.getString("Content"));
						}
						if (messDetail.has("CreatedDate")) {
							String time = messDetail.getString("CreatedDate");
							// The raw string is kept as well as the parsed milliseconds.
							message.setTimeForApi(time);
							// Expects at least 17 digits: year, month, day, hour, minute, second
							// and milliseconds. Month is reduced by one because Calendar months
							// start at zero, and a shorter string throws and ends parsing.
							Calendar calendar = new GregorianCalendar();
							calendar.set(Calendar.YEAR,
									Integer.parseInt(time.substring(0, 4)));
							calendar.set(Calendar.MONTH,
									Integer.parseInt(time.substring(4, 6)) - 1);
							calendar.set(Calendar.DAY_OF_MONTH,
									Integer.parseInt(time.substring(6, 8)));
							calendar.set(Calendar.HOUR_OF_DAY,
									Integer.parseInt(time.substring(8, 10)));
							calendar.set(Calendar.MINUTE,
									Integer.parseInt(time.substring(10, 12)));
							calendar.set(Calendar.SECOND,
									Integer.parseInt(time.substring(12, 14)));
							calendar.set(Calendar.MILLISECOND,
									Integer.parseInt(time.substring(14, 17)));
							calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

							long millisSinceEpoch = calendar.getTimeInMillis();
							message.setTime("" + millisSinceEpoch);
						}
						// A status of "New" in any case maps to NEW for incoming messages and SENT
						// for the rest. Any other status, or none, maps to READ or DELIVERED
						// respectively.
						if (message.getDirection() == Direction.INCOMING) {
							if (messDetail.has("Status")) {
								String status = messDetail.getString("Status");
								if (status.equalsIgnoreCase("New")) {
									message.setMessageStatus(MessageStatus.NEW);
								} else {
									message.setMessageStatus(MessageStatus.READ);
								}
							} else {
								message.setMessageStatus(MessageStatus.READ);
							}
						} else {
							if (messDetail.has("Status")) {
								String status = messDetail.getString("Status");
								if (status.equalsIgnoreCase("New")) {
									message.setMessageStatus(MessageStatus.SENT);
								} else {
									message.setMessageStatus(MessageStatus.DELIVERED);
								}
							} else {
								message.setMessageStatus(MessageStatus.DELIVERED);
							}
						}
						message.setInstantMessageType(InstantMessageType.PAID);

						resultMessages.add(message);
					}
					// Saving happens once, after every entry has parsed, so a failure in any entry
					// saves nothing.
					if (saveFetchedMessagesInDatabase == true) {
						new CallingCardData(activity).addMessages(resultMessages);
					}
				}
			}
		} catch (Exception exception) {
		} catch (Error error) {
		}
		return resultMessages;
	}
	
	/**
	 * Default request, calling getInstantMessagesBefore with messageCount and time. Exceptions and
	 * errors give null, which doInBackground treats as no messages.
	 */
	protected JSONObject fetchMessages() {
		try {
			return API.getInstantMessagesBefore(Settings.getCLI(),
					Settings.getRegistrationId(), TescoApplication.getSavedHandsetId(), messageCount, time);
		} catch (Exception e) {
		} catch (Error e) {
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(ArrayList<InstantMessage> result) {
		// Dismisses the dialog when one was created; the result list is not used here.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
