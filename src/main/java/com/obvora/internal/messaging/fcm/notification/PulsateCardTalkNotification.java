/*
 * Notification for a talk message in a card thread, filled by Gson with the sender's name, title
 * and avatar. Reply is always allowed and targets "card", there is no attachment, and the avatar
 * serves as the large icon. Tapping opens CardThreadActivity for the campaign, passing "0" where
 * the card notification passes its expiry.
 */
package com.obvora.internal.messaging.fcm.notification;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.messaging.inbox.PulsateInboxActivity;

@SuppressWarnings("unused")
public class PulsateCardTalkNotification extends PulsateNotification {

    @Expose
    @SerializedName("an")
    private String mSenderName = "";

    /**
     * Key "at" here fills the sender title, while in PulsateCardNotification the same key is the
     * attachment type.
     */
    @Expose
    @SerializedName("at")
    private String mSenderTitle = "";

    @Expose
    @SerializedName("aa")
    private String mSenderAvatar = "";

    @Override
    String getTitle() {
        // Name "Team" and title "Lead" give "Team Lead"; when both are missing the title is a
        // single space.
        return mSenderName + " " + mSenderTitle;
    }

    @Override
    String getReplyTarget() {
        return "card";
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
    PendingIntent getPendingIntent() {
        Intent resultIntent = PulsateInboxActivity.createIntent(mContext, "CardThreadActivity", mCampaignGuid, "0");
        return PendingIntent.getActivity(mContext, mCampaignGuid.hashCode(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    boolean isSimplePush() {
        return false;
    }

    @Override
    boolean isTalk() {
        return false;
    }
}
