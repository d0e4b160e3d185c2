/*
 * Handles Firebase Cloud Messaging input for the SDK. A message is taken only when its data map
 * has sender "Pulsate". The map goes through Gson into a PulsateNotification, the notification
 * channel is ensured, the notification is shown, and the unread count is refreshed. onNewToken
 * only creates the high-importance notification channel on Android O and later.
 */
package com.obvora.internal.messaging.fcm;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.google.firebase.messaging.RemoteMessage;
import com.obvora.R;
import com.obvora.internal.Pulsate;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.messaging.fcm.notification.PulsateNotification;
import com.obvora.internal.pulsate.managers.PulsateManager;
import com.obvora.internal.util.PulsateUtils;

import java.util.Map;

public class PulsateFcmHandler {
    /**
     * Returns true only when a Pulsate data message was shown; null messages, empty data and other
     * senders give false, so the caller can let other handlers take them.
     */
    public static boolean onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            return false;
        }

        Map<String, String> data = remoteMessage.getData();

        if (data.size() > 0) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_FCM,"FCM Message data payload: " + remoteMessage.getData());

            if (!data.containsKey("sender") || !data.get("sender").equals("Pulsate")) {
                return false;
            }

            // The map is written back to JSON so Gson can fill the notification's fields by their
            // serialized names; for a card, key "cs" fills mCampaignSubject.
            String json = PulsateUtils.getGson().toJson(data);
            PulsateNotification pulsateNotification = PulsateUtils.getGson().fromJson(json, PulsateNotification.class);
            // The channel is otherwise made only on a new token, which an install that already has
            // its token never gets, and a notification on a missing channel is dropped.
            onNewToken(null);
            pulsateNotification.createAndShow();

            // The unread count is refreshed after showing; when the component gives no manager
            // this step is skipped, and true is still returned.
            PulsateManager pulsateManager = Pulsate.mPulsateDaggerComponent.pulsateManager();
            if (pulsateManager != null) {
                pulsateManager.updateUnreadCount();
            }
            return true;
        }
        return false;
    }

    /**
     * The token is never read, which is why onMessageReceived can pass null. Calling
     * createNotificationChannel again with the same id does not add a second channel.
     */
    public static void onNewToken(String token) {
        Application application = Pulsate.mPulsateDaggerComponent.application();

        // Notification channels exist only from API 26; on older devices this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = application.getString(R.string.pulsate_notification_channel_id);
            String channelName = application.getString(R.string.pulsate_notification_channel_name);
            String description = application.getString(R.string.pulsate_notification_channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channel = new NotificationChannel(id, channelName, importance);

            channel.setDescription(description);
            channel.enableVibration(true);
            // The array alternates off and on durations in milliseconds: wait 100, vibrate 200,
            // wait 300, and so on.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            NotificationManager notificationManager = application.getSystemService(NotificationManager.class);


            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
