/*
 * Handles a received push message by its "type" extra. An instant message raises a notification
 * unless its conversation is open in the foreground; an incoming call starts a VoIP call through
 * CallDirectionHelper; a missed call is saved as a recent call and notified. Nothing is handled
 * when the type is absent or Settings has notifications turned off. Both notifying paths go
 * through createNotification, and message notifications are recorded per sender in a static map
 * that checkPendingMessageNotification reads and clears. The wake lock taken by
 * GcmBroadcastReceiver is released at the end of each intent, whatever the type.
 */
package main.gcm;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.tesco.callingcard.R;

import java.util.HashMap;

import main.Constants;
import main.Settings;
import main.activities.ConversationActivity;
import main.activities.MainActivity;
import main.data.CallingCardData;
import main.enums.CallFrom;
import main.enums.CallType;
import main.enums.Direction;
import main.enums.NavigationPage;
import main.enums.NotificationType;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;
import main.tasks.SendDebugLogTask;
import main.utils.CallDirectionHelper;
import main.utils.ContactUtils;

/**
 * GCM Intent Service.
 * Handles the RECEIVED push notification.
 * Checks for the notification type and intent type of Message/Inbound Call.
 *
 */
public class GcmIntentService extends IntentService {
    public static final int NOTIFICATION_ID = 1;
    /** The channel of the app's own notifications (messages and missed calls). */
    static final String CHANNEL_ID = "calling_card";

    /**
     * Maps a sender CLI to true once a message notification has been shown for it. Only true is
     * ever stored, so only the presence of a key matters. The map is static, so it is shared by
     * every instance of the service.
     */
    static HashMap<String, Boolean> pendingMessageNotifications = new HashMap<String, Boolean>();

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SendDebugLogTask.execute("GCM RECIEVED");

        Log.d("Tesco", "Tesco # GCM: Received");
        Log.d("Tesco", "Tesco # GCM: Notifications on: " + Settings.isShowNotifications());

        // determine the type of GCM being received
        String type = "";
        // A missing type leaves null here, and that skips all the handling below.
        type = intent.getExtras().getString("type");

        // Type names are matched without regard to case, and unknown types fall through with no
        // action.
        if (type != null && Settings.isShowNotifications()) {
            if (type.equalsIgnoreCase("InstantMessage")) {
                handleIncomingMessage(intent.getExtras());
            } else if (type.equalsIgnoreCase("IncomingCall")) {
                handleIncomingCall(intent.getExtras());
            } else if (type.equalsIgnoreCase("MissedCall")) {
                handleMissedIncomingCall(intent.getExtras());
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void handleIncomingMessage(Bundle extras) {
        Log.d("Tesco", "Tesco # GCM: Type - Message");

        String message;
        // Falls back to "New Message" when the payload carries no text.
        if (extras.getString("message") != null) {
            message = extras.getString("message");
        } else {
            message = "New Message";
        }

        String from = extras.getString("sender");
        String senderName = "";
        // The first lookup entry becomes the display name; with no matching contact the name stays
        // empty, so the notification title shows the number.
        CharSequence[] contact = ContactUtils.lookupContact(getApplicationContext(), from);
        if (contact != null) {
            senderName = contact[0].toString();
        }

        // Three cases: another chat or none is open, so notify; this sender's chat is open but in
        // the background, so notify and tell the activity; this chat is in the foreground, so show
        // nothing.
        if (!ConversationActivity.isInChatWith.equalsIgnoreCase(from)) {
            // Put notification up if NOT already in a Conversation Activity with the incoming CLI
            createNotification(from, senderName, message, NotificationType.MESSAGE);
            // Recorded so that checkPendingMessageNotification returns true for this CLI until it
            // is read.
            pendingMessageNotifications.put(from, true);
        } else if (ConversationActivity.isInChatWith.equalsIgnoreCase(from) && ConversationActivity.isInBackground) {
            // Put notification up if the Conversation Activity with the incoming CLI is in the background
            createNotification(from, senderName, message, NotificationType.MESSAGE);
            // let Conversation display list know not to refresh until activity resumed
            ConversationActivity.setNotificationWhileInActivity();
            pendingMessageNotifications.put(from, true);
        } else {
            Log.d("Tesco", "Tesco # GCM: No notification to be created. Already in chat with incoming CLI -- " + from);
        }

        // Sent whether or not a notification was shown, but only while the activation flag is set.
        if (Settings.getActivationFlag()) {
            // register the message alert on the Main Activity
            sendBroadcast(new Intent(Constants.NEW_MSG_INTENT));
        }
    }

    private void handleIncomingCall(Bundle extras) {
        Log.d("Tesco", "Tesco # GCM: Type - Incoming Call");

        // The sender becomes the call destination; without the activation flag the call is
        // ignored.
        String destination = extras.getString("sender");
        if (Settings.getActivationFlag()) {
            CallDirectionHelper helper = new CallDirectionHelper(getApplicationContext());
            helper.setDestination(destination).setCallType(CallType.VOIP_INCOME).setCallFrom(CallFrom.INCOMING).makeCall();
        }
    }

    /**
     * Unlike the message path, a matched contact here also replaces from with the lookup's entry
     * at index 4. That value is what the notification and broadcast carry as "from", while the
     * recent call is stored under the raw sender.
     */
    private void handleMissedIncomingCall(Bundle extras) {
        Log.d("Tesco", "Tesco # GCM: Type - Missed Call");

        String message;
        if (extras.getString("message") != null) {
            message = extras.getString("message");
        } else {
            message = "New Message";
        }

        String from = extras.getString("sender");
        String senderName = "";
        CharSequence[] contact = ContactUtils.lookupContact(getApplicationContext(), from);
        if (contact != null) {
            from = contact[4].toString();
            senderName = contact[0].toString();
        }

        // Set duration to zero as the call was missed.
        new CallingCardData(getApplicationContext()).createRecentCall(false, System.currentTimeMillis(), extras.getString("sender"), RecentCallType.MISSED, Direction.INCOMING, RecentCallStatus.MISSED, "0", "0", "");

        // Missed calls are notified no matter which conversation is open.
        createNotification(from, senderName, message, NotificationType.MISSED);

        if (Settings.getActivationFlag()) {
            Intent intent = new Intent(Constants.MISSED_CALL_INTENT);
            intent.putExtra("from", from);
            // Receivers get both values: the possibly replaced from and the raw sender.
            intent.putExtra("sender", extras.getString("sender"));
            sendBroadcast(intent);
        }
    }

    /**
     * Message notifications open ConversationActivity and missed calls open MainActivity. The
     * intent carries the CLI, a fromNotification flag, and the contact name only when it is not
     * blank.
     */
    private void createNotification(String cli, String contactname, String message, NotificationType notificationType) {
        Intent targetIntent = new Intent(this, notificationType == NotificationType.MESSAGE
                ? ConversationActivity.class
                : MainActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("CLI", cli);
        bundle.putBoolean("fromNotification", true);
        // A name made only of spaces is left out of the extras.
        if (contactname.trim().length() > 0) {
            bundle.putString("contactName", contactname);
        }
        targetIntent.putExtras(bundle);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same target and request
        // code, so only this one, with the newest extras, stays valid.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, targetIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Built on CHANNEL_ID; it clears itself when tapped and plays the default notification
        // sound.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(contactname.length() > 0 ? contactname : cli)
                        .setContentText(message)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 on, a notification shows only on a channel that the app has made; making it again keeps the user's settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // Id 0 is used for every notification, so a new one replaces the previous one instead of
        // stacking.
        mNotificationManager.notify(0, mBuilder.build());

        // Both notification types set the recents page as the screen to show on startup.
        Settings.setScreenToShowOnStartup(NavigationPage.RECENTS);
    }

    /**
     * Removes the sender's entry and reports whether one was there, so it returns true at most
     * once per recorded notification.
     */
    public static boolean checkPendingMessageNotification(String cli) {
        return pendingMessageNotifications.remove(cli) != null;
    }

    public static void clearAllPendingMessageNotifications() {
        pendingMessageNotifications.clear();
    }
}
