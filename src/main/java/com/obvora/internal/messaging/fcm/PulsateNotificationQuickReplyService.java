/*
 * Sends the text typed into a notification's inline reply to a message thread, then removes that
 * notification. The guid and the type "d" come from the intent extras, and the text comes from
 * RemoteInput under "key_text_reply". Type "card" is sent through sendMessageForCard; any other
 * type goes through sendMessage. Both paths cancel the notification tagged "PULSATE" with id
 * guid.hashCode(), on success or on error.
 */
package com.obvora.internal.messaging.fcm;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateMessageResponse;
import com.obvora.internal.messaging.inbox.thread.PulsateThreadUtils;

public class PulsateNotificationQuickReplyService extends IntentService {
    public PulsateNotificationQuickReplyService() {
        super("PulsateNotificationQuickReplyService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            // A missing guid falls back to "", whose hashCode is 0, so the cancel then targets id
            // 0.
            String guid = bundle.getString("guid", "");
            String type = bundle.getString("d", "");
            CharSequence reply = getMessageText(intent);

            // With no reply text, such as an intent not sent from a reply action, nothing is sent
            // and nothing is cancelled.
            if (reply == null) {
                return Service.START_NOT_STICKY;
            } else {
                // A missing "d" extra falls back to "", so it takes the non-card path.
                if (type.equals("card")) {
                    PulsateThreadUtils.sendMessageForCard(guid, reply.toString(), new PulsateRequestObserver<PulsateMessageResponse>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(PulsateNotificationQuickReplyService.this);
                            // The notification is removed whether the send fails or succeeds. Tag
                            // "PULSATE" and id guid.hashCode() must match the values used when it
                            // was posted, or nothing is cancelled.
                            notificationManager.cancel("PULSATE", guid.hashCode());
                        }

                        @Override
                        public void onNext(PulsateMessageResponse value) {
                            super.onNext(value);
                            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(PulsateNotificationQuickReplyService.this);
                            notificationManager.cancel("PULSATE", guid.hashCode());
                        }
                    });
                } else {
                    PulsateThreadUtils.sendMessage(guid, reply.toString(), new PulsateRequestObserver<PulsateMessageResponse>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(PulsateNotificationQuickReplyService.this);
                            notificationManager.cancel("PULSATE", guid.hashCode());
                        }

                        @Override
                        public void onNext(PulsateMessageResponse value) {
                            super.onNext(value);
                            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(PulsateNotificationQuickReplyService.this);
                            notificationManager.cancel("PULSATE", guid.hashCode());
                        }
                    });
                }
            }
        }

        // START_NOT_STICKY means the system does not restart the service if its process is killed
        // before the request ends.
        return Service.START_NOT_STICKY;
    }

    /**
     * Because onStartCommand does not call the superclass, start requests never reach this method;
     * all work happens in onStartCommand.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    }

    /**
     * Returns null when the intent has no RemoteInput results, and also when the reply key is
     * absent.
     */
    private CharSequence getMessageText(Intent intent) {
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput != null) {
            return remoteInput.getCharSequence("key_text_reply");
        }
        return null;
    }
}
