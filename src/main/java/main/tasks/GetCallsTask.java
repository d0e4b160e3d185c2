/*
 * Fetches the user's calls from the server on a background thread, turns each entry into a
 * RecentItem, and can store the calls and raise the stored latest call identifier. fetchCalls
 * chooses the request by whether identifier is null, and doInBackground parses the response.
 * onPreExecute and onPostExecute show and dismiss an optional progress dialog around that work.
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
import main.data.CallingCardData;
import main.data.RecentItem;
import main.enums.Direction;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCallsTask extends AsyncTask<Void, Void, ArrayList<RecentItem>> {

	private ProgressDialog progressDialog;
	
	Activity activity;
	
	String fromCli = "";
	
	/**
	 * Page size sent with every request; nothing in this class changes it.
	 */
	String callCount = "20";
	
	String identifier = "";
	
	String callFilter = "";

	boolean saveFetchedCallsInDatabase = false;

	boolean showDialog = true;

	/**
	 * Retrieves calls of the user from the server and optionally saves them
	 * in the database.
	 * 
	 * @param activity
	 *            The Activity where the call was requested.
	 */
	public GetCallsTask(Activity activity, String identifier, String callFilter,
			boolean showDialog, boolean saveFetchedCallsInDatabase) {
		this.activity = activity;
		this.identifier = identifier;
		this.callFilter = callFilter;
		this.saveFetchedCallsInDatabase = saveFetchedCallsInDatabase;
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
	protected void onPostExecute(ArrayList<RecentItem> result) {
		// Dismisses the dialog only if one was created and is still showing; the result list is
		// not used here.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected ArrayList<RecentItem> doInBackground(Void... params) {
		ArrayList<RecentItem> resultPhoneNumbers = new ArrayList<RecentItem>();
		try {
			JSONObject jObj = fetchCalls();
			if (jObj != null && APIResult.respCode(jObj) == Constants.API_RESPONSE_CODE_SUCCESS) {

				JSONArray calls = null;
				if (jObj.has("CallDetails") && !jObj.isNull("CallDetails")) {
					calls = jObj.getJSONArray("CallDetails");
				}

				// Call details
				if (calls != null && calls.length() > 0) {

					// Walks the response from last to first, so the returned list is in the
					// reverse of the server's order.
					for (int i = calls.length() - 1; i >= 0; i--) {

						RecentItem call = new RecentItem();

						JSONObject callDetail = calls.getJSONObject(i);

						// Get call details and add them to call
						if (callDetail.has("Identifier"))
							call.setIdentifier(callDetail
									.getString("Identifier"));
						if (callDetail.has("ToCLI"))
							call.setCli(callDetail.getString("ToCLI"));
						if (callDetail.has("CallDuration"))
							call.setDuration(callDetail
									.getString("CallDuration"));
						if (callDetail.has("CallCharges"))
							call.setCost(callDetail.getString("CallCharges"));
						if (callDetail.has("Timestamp")) {
							// Expects at least 17 digits: year, month, day, hour, minute, second
							// and milliseconds. A shorter string throws, the outer catch ends
							// parsing, and only the calls added before it are returned, unsaved.
							String time = callDetail.getString("Timestamp");
							Calendar calendar = new GregorianCalendar();
							calendar.set(Calendar.YEAR,
									Integer.parseInt(time.substring(0, 4)));
							// Calendar months count from zero, so "12" becomes 11.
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
							call.setTime("" + millisSinceEpoch);
						}
						resultPhoneNumbers.add(call);
					}
					// Runs only after every entry has parsed, so a parse failure above leaves the
					// database untouched.
					if (saveFetchedCallsInDatabase == true) {
						
						int newCallIdentifier = Settings.getLatestCallIdentifier();
						
						for (RecentItem item : resultPhoneNumbers) {
							
							// Identifiers must be numeric. A non-numeric one throws before its
							// call is saved, which leaves earlier calls stored but the latest
							// identifier unchanged.
							int tempId = Integer.parseInt(item.getIdentifier());
							
							CallingCardData ccd = new CallingCardData(activity);
							ccd.addRecentCallFromServer(Long.parseLong(item.getTime()),
									item.getCli(), RecentCallType.PAID,
									Direction.OUTGOING, RecentCallStatus.CONNECTED,
									item.getDuration(), item.getCost(), item.getIdentifier());

							// Keeps the highest identifier seen, starting from the stored one, so
							// it never goes down: a stored 40 with fetched 38 and 45 gives 45.
							if (tempId > newCallIdentifier) {
								newCallIdentifier = tempId;
							}
						}
						
						Settings.setLatestCallIdentifier(newCallIdentifier);
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} catch (Error error) {
			error.printStackTrace();
		}
		return resultPhoneNumbers;
	}
	
	/**
	 * A null identifier asks getInitialCalls for the first page. Any other value, including the
	 * empty default, is passed to getCalls. Failures are swallowed and give null, which
	 * doInBackground treats as no calls.
	 */
	private JSONObject fetchCalls() {
		try {
			return identifier == null ? API.getInitialCalls(Settings.getRegistrationId(),
					Settings.getCLI(), callCount, callFilter) : API.getCalls(
					Settings.getRegistrationId(), Settings.getCLI(), identifier,
					callCount, callFilter);
		} catch (Exception e) {
		} catch (Error e) {
		}
		return null;
	}
}
