/*
 * Maps a talk payload onto the notification hooks of PulsateNotification. The title joins the
 * sender's name and title, and the avatar becomes the large icon. Replies are allowed with target
 * "talk", and a tap opens the inbox thread for the talk GUID.
 */
package com.obvora.internal.messaging.fcm.notification;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.messaging.inbox.PulsateInboxActivity;

public class PulsateTalkNotification extends PulsateNotification {
    @SerializedName("aa")
    @Expose
    private String mSenderAvatar = "";

    @SerializedName("an")
    @Expose
    private String mSenderName = "";

    /**
     * The "at" key fills the sender title here, while the simple notification reads the same key
     * as its attachment type.
     */
    @SerializedName("at")
    @Expose
    private String mSenderTitle = "";

    @Override
    PendingIntent getPendingIntent() {
        Intent intent = PulsateInboxActivity.createIntent(mContext, "ThreadActivity", mTalkGuid, "0");
        // The request code is the talk GUID hash, and FLAG_UPDATE_CURRENT reuses a matching
        // PendingIntent and replaces its extras.
        return PendingIntent.getActivity(mContext, mTalkGuid.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    String getTitle() {
        // Name "Ann" and title "Lead" give "Ann Lead"; two empty fields give a single space.
        return mSenderName + " " + mSenderTitle;
    }

    @Override
    String getAllowReply() {
        return "true";
    }

    @Override
    String getAttachmentType() {
        return "";
    }

    @Override
    String getAttachmentUrl() {
        return "";
    }

    @Override
    String getLargeIconUrl() {
        return mSenderAvatar;
    }

    @Override
    String getReplyTarget() {
        return "talk";
    }

    @Override
    boolean isSimplePush() {
        return false;
    }

    @Override
    boolean isTalk() {
        return true;
    }
}
