/*
 * Limits the parent's message fetch to one conversation by sending fromCli and since to
 * getInstantMessagesForConversationBefore. It never shows a dialog or saves messages.
 */
package main.tasks;

import android.app.Activity;

import main.API;
import main.Settings;
import main.TescoApplication;

import org.json.JSONObject;

public class GetInstantMessagesForConversationTask extends GetInstantMessagesTask {
	
	protected String since = "";

	public GetInstantMessagesForConversationTask(Activity activity, String messageCount,
			String fromCli, String time) {
		super(activity, messageCount, time, false, false);
		// fromCli is set after super because the parent constructor doesn't take it. since holds
		// the time passed to the conversation requests.
		this.fromCli = fromCli;
		this.time = time;
		this.since = time;
	}
	
	@Override
	protected JSONObject fetchMessages() {
		try {
			return API.getInstantMessagesForConversationBefore(Settings.getCLI(),
					Settings.getRegistrationId(), TescoApplication.getSavedHandsetId(), fromCli,
					messageCount, since);
		} catch (Exception e) {
		} catch (Error e) {
		}
		return null;
	}
}
