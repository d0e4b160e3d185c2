package com.obvora.internal.messaging.inbox.thread;

import com.obvora.internal.Pulsate;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateGetMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.thread.PulsateCreateThreadResponse;

/**
 * Static entry points that route thread and card message requests through the shared request
 * manager.
 */
public class PulsateThreadUtils {
    /**
     * Sends Message for active talk
     *
     * @param talkGuid talk guid
     * @param msg      Message to send to the owner of the talk
     * @param observer observer
     */
    public static void sendMessage(String talkGuid, String msg, PulsateRequestObserver<PulsateMessageResponse> observer) {
        // The leading true marks a thread talk; the card variant below passes false to the same
        // call.
        Pulsate.mPulsateDaggerComponent.requestManager().sendMessage(true, talkGuid, msg, observer);
    }

    /**
     * Sends Message for card (active talk)
     *
     * @param talkGuid talk guid
     * @param msg      Message to send to the owner of the talk
     * @param observer observer
     */
    public static void sendMessageForCard(String talkGuid, String msg, PulsateRequestObserver<PulsateMessageResponse> observer) {
        Pulsate.mPulsateDaggerComponent.requestManager().sendMessage(false, talkGuid, msg, observer);
    }

    /**
     * Opens a new thread (Will send a message to the specified receipient)
     *
     * @param content  Initial message text of the thread
     * @param subject  Thread subject
     * @param category Thread category
     * @param observer observer
     */
    public static void createNewThread(String content, String subject, String category, PulsateRequestObserver<PulsateCreateThreadResponse> observer) {
        // Arguments are reordered for the request manager: category goes first and the content
        // last, unlike this method's own parameter order.
        Pulsate.mPulsateDaggerComponent.requestManager().sendNewThread(category, subject, content, observer);
    }

    /**
     * Downloads all talk messages
     *
     * @param talkGuid talkGuid
     * @param observer observer
     */
    public static void downloadAllMessage(String talkGuid, PulsateRequestObserver<PulsateGetMessageResponse> observer) {
        // A null, empty or "-1" guid never reaches the network, and the observer is never called,
        // so callers waiting on it get no callback at all.
        if (talkGuid == null || talkGuid.isEmpty() || talkGuid.equals("-1")) {
            return;
        }
        Pulsate.mPulsateDaggerComponent.requestManager().getThreadMessages(true, talkGuid, observer);
    }

    /**
     * Download all card messages
     *
     * @param talkGuid talkGuid
     * @param observer observer
     */
    public static void downloadAllMessageCard(String talkGuid, PulsateRequestObserver<PulsateGetMessageResponse> observer) {
        // Same guard as the thread variant; a skipped request leaves the observer untouched.
        if (talkGuid == null || talkGuid.isEmpty() || talkGuid.equals("-1")) {
            return;
        }
        Pulsate.mPulsateDaggerComponent.requestManager().getThreadMessages(false, talkGuid, observer);
    }
}
