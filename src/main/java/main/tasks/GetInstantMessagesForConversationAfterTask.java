/*
 * Works like its parent conversation task, fetching one conversation's messages for fromCli, but
 * calls getInstantMessagesForConversationAfter. It keeps the parent's since value, copied from
 * time, and runs with no dialog and no saving.
 */
package main.tasks;

import android.app.Activity;

import main.API;
import main.Settings;
import main.TescoApplication;

import org.json.JSONObject;

public class GetInstantMessagesForConversationAfterTask extends GetInstantMessagesForConversationTask {

	public GetInstantMessagesForConversationAfterTask(Activity activity,
			String messageCount, String fromCli, String time) {
		super(activity, messageCount, fromCli, time);
	}

	@Override
	protected JSONObject fetchMessages() {
		try {
			return API.getInstantMessagesForConversationAfter(Settings.getCLI(),
					Settings.getRegistrationId(), TescoApplication.getSavedHandsetId(), fromCli,
					messageCount, since);
		} catch (Exception e) {
		} catch (Error e) {
		}
		return null;
	}

}
