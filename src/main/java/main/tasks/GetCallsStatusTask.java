package main.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;

import main.API;
import main.Constants;
import main.Settings;
import main.data.CallingCardData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Polls the server for every call still waiting for details and updates those with a usable
 * answer.
 */
public class GetCallsStatusTask extends AsyncTask<Void, Void, Void> {
	
	Context context;
	
	/**
	 * Constructor for active call status
	 * @param context Application context.
	 */
	public GetCallsStatusTask(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		try {
			CallingCardData cData = new CallingCardData(context);
			ArrayList<String> identifiersToCheck = cData.getIdentifiersToCheck();
			// An empty list sends no request and no broadcast.
			if (identifiersToCheck.size() > 0) {

				JSONArray jsonArray = new JSONArray();
				for (String id : identifiersToCheck)
					jsonArray.put("" + id);

				// Fetch the status of the calls
				JSONObject jObj = API.getCallsStatus(Settings.getCLI(),
						Settings.getRegistrationId(), jsonArray.toString());

				if (jObj != null) {

					if (jObj.has("CallsStatus")) {

						JSONArray calls = jObj.getJSONArray("CallsStatus");

						// Call details
						for (int i = 0; i < calls.length(); i++) {

							JSONObject callDetail = calls.getJSONObject(i);

							// Initialize values for each call
							String identifier = "";
							// Duration and charges start as null so that an absent field fails the
							// numeric parse below and the call is skipped.
							String duration = null;
							String charges = null;
							String recordExists = "";
							
							// Read values from the response
							if (callDetail.has("Identifier"))
								identifier = callDetail.getString("Identifier");
							if (callDetail.has("CallDuration"))
								duration = callDetail.getString("CallDuration");
							if (callDetail.has("CallCharges"))
								charges = callDetail.getString("CallCharges");
							if (callDetail.has("RecordExists"))
								recordExists = callDetail.getString("RecordExists");
							
							CallingCardData cData2 = new CallingCardData(context);
							
							/* If no record exists for the identifier,
							* mark the call with duration -2 and no charges.
							*/
							if (recordExists.equalsIgnoreCase("0")) {
								cData2.updateRecentCallAfterGetCallDetails(identifier, "-2", "0");
							} else {
								
								// In case we have any issue to get the details for the call
								Double parsedCharges = -1.0;
								// Values stay -1 when parsing fails, so only non-negative duration
								// and charges are stored; other calls are left for a later poll.
								try {
									parsedCharges = Double.parseDouble(charges);
								} catch (Exception e) {
									// Call charges are invalid
								}
								
								Long parsedDuration = -1l;
								try {
									parsedDuration = Long.parseLong(duration);
								} catch (Exception e) {
									// Call Duration is invalid
								}
								
								if (parsedCharges >= 0 && parsedDuration >= 0) {
									cData2.updateRecentCallAfterGetCallDetails(identifier, duration, charges);
								}
							}
						}
					}
					// Broadcast after any non-null response, even one without "CallsStatus".
					Intent intent = new Intent(
							Constants.CALL_DETAILS_UPDATED_INTENT);
					context.sendBroadcast(intent);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} catch (Error error) {
			error.printStackTrace();
		}
		return null;
	}
}
