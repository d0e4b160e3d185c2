/*
 * Reuses its parent's message parsing but fetches through the incoming-call notification request.
 * It shows no progress dialog, saves nothing, and its pre- and post-execute steps are empty, so it
 * does no UI work.
 */
package main.tasks;

import android.app.Activity;

import java.util.ArrayList;

import main.API;
import main.Settings;
import main.TescoApplication;
import main.data.InstantMessage;

import org.json.JSONObject;

public class GetIncomingCallTask extends GetInstantMessagesTask {

	public GetIncomingCallTask(Activity activity, String messageCount, String time) {
		super(activity, messageCount, time, false, false);
	}
	
	@Override
	protected JSONObject fetchMessages() {
		try {
			return API.getIncomingCallForNotification(Settings.getCLI(),
					Settings.getRegistrationId(), TescoApplication.getSavedHandsetId(), messageCount, time);
		} catch (Exception e) {
		}
		return null;
	}
	
	@Override
	public void onPreExecute() {
	}
	
	@Override
	protected void onPostExecute(ArrayList<InstantMessage> result) {
	}
}
