/*
 * Keeps its parent's parsing, dialog and saving. It only swaps the request, calling
 * getInstantMessagesAfter in place of getInstantMessagesBefore through the fetchMessages override
 * that the parent's doInBackground calls.
 */
package main.tasks;

import android.app.Activity;

import main.API;
import main.Settings;
import main.TescoApplication;

import org.json.JSONObject;

public class GetInstantMessagesAfterTask extends GetInstantMessagesTask {
	
	public GetInstantMessagesAfterTask(Activity activity, String messageCount,
			String time, boolean showDialog, boolean saveFetchedMessagesInDatabase) {
		super(activity, messageCount, time, showDialog, saveFetchedMessagesInDatabase);
	}
	
	@Override
	protected JSONObject fetchMessages() {
		try {
			return API.getInstantMessagesAfter(Settings.getCLI(),
					Settings.getRegistrationId(), TescoApplication.getSavedHandsetId(), messageCount, time);
		} catch (Exception e) {
		} catch (Error e) {
		}
		return null;
	}
}
