/*
 * Keeps the push token and app version stored in Settings in step with what Firebase reports, and
 * asks the backend to register again when either of them moves.
 */
package main.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import main.Settings;
import main.TescoApplication;
import main.tasks.SilentUpdateUserRegistrationTask;

/**
 * The push registration of the app (its Firebase token, sent to the backend as NotificationID) and
 * its push notifications.
 */
public class GCMUtils {

	/**
	 * Fetches the push token. A new token, a new app version or forceUpdate stores it and, for a
	 * registered user, sends it to the backend by registering again. Without a push configuration
	 * (no Firebase app) there is nothing to register.
	 */
	public static void checkGCMRegistration(final Activity activity, final boolean forceUpdate) {
		// Without an initialised Firebase app, FirebaseMessaging.getInstance() would fail, so the
		// check stops here first.
		if (FirebaseApp.getApps(activity).isEmpty()) {
			return;
		}
		// The listener is tied to the activity, so it is dropped when the activity stops. A failed
		// fetch calls nothing and changes nothing.
		FirebaseMessaging.getInstance().getToken().addOnSuccessListener(activity, token -> {
			boolean changed = !token.equals(Settings.getGCMRegistrationId())
					|| !TescoApplication.appVersion().equals(Settings.getGCMSavedAppVersion());
			if (changed) {
				Settings.setGCMRegistrationId(token);
				Settings.setGCMSavedAppVersion(TescoApplication.appVersion());
				// Marks the new token as not yet known to the backend, which keeps the condition
				// below true until the flag is set back.
				Settings.setGCMIdSaved(false);
			}
			// Example: with the same token and version, forceUpdate false and the flag saved,
			// nothing is sent. A user without a registered card or without activation never starts
			// the task.
			if ((changed || forceUpdate || !Settings.getGCMIdSaved()) && Settings.hasCardRegistered() && Settings.getActivationFlag()) {
				new SilentUpdateUserRegistrationTask(activity).execute();
			}
		});
	}

	/**
	 * Removes the message or missed call notification that GcmIntentService posted.
	 */
	public static void cancelAnyPendingNotification(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only the untagged notification with id 0 is removed; one posted with another id or with
		// a tag stays.
		manager.cancel(0);
	}
}
