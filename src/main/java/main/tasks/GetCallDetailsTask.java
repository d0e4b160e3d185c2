package main.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import main.API;
import main.Constants;
import main.Settings;
import main.data.CallingCardData;
import main.utils.ContactUtils;

import org.json.JSONObject;

/**
 * Runs once in the background to fetch one call's duration and charges and store them on the
 * matching recent call. Nothing is returned; listeners learn of the update through a broadcast.
 */
public class GetCallDetailsTask extends AsyncTask<Void, Void, Void> {
	
	Context context;

	String identifier = "";

	String correspondingCli = "";
	
	final int DELAY_MILLISECONDS = 1000;
	
	/**
	 * Retrieves call details from the server and updates the recent call in
	 * the database.
	 * 
	 * @param context
	 *            Application context.
	 * @param identifier
	 *            Call identifier.
	 * @param correspondingCli
	 *            Corresponding Cli for the call.
	 */
	public GetCallDetailsTask(Context context, String identifier,
			String correspondingCli) {
		this.identifier = identifier;
		this.correspondingCli = correspondingCli;
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// A blank identifier skips the request, the update and the broadcast. A null
			// identifier throws here and is swallowed by the catch below.
			if (!this.identifier.trim().equalsIgnoreCase("")) {
				
				Thread.sleep(DELAY_MILLISECONDS);
				
				// Keeps only digits, '+' and '^' before the number is normalized and sent without
				// its plus sign.
				correspondingCli = this.correspondingCli.replaceAll("[^+^\\d]",
						"");
				correspondingCli = ContactUtils.prepareNumber(context,
						correspondingCli).getPhoneNumberWithoutPlus();
				// API call to get call details from server
				JSONObject jObj = API.getCallDetails(Settings.getRegistrationId(),
						Settings.getCLI(), identifier, correspondingCli);

				// Update values
				String callDur = jObj.has("CallDuration") ? jObj
						.getString("CallDuration") : "";
				// A call whose length the network hasn't reported yet keeps its row waiting for
				// details, which GetCallsStatusTask fetches later.
				String callCost = jObj.has("CallCharges") ? jObj
						.getString("CallCharges") : "0";
				if (callDur.length() > 0) {
					new CallingCardData(context).updateRecentCallAfterGetCallDetails(
							identifier, callDur, callCost);
				}
				Intent intent = new Intent(
						Constants.CALL_DETAILS_UPDATED_INTENT);
				context.sendBroadcast(intent);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} catch (Error error) {
			error.printStackTrace();
		}
		return null;
	}
}
