/*
 * Notification for a card campaign, filled by Gson from short payload keys. A reply goes to the
 * "card" thread; the attachment and the reply flag come from the payload, and there is no large
 * icon. Tapping opens the inbox on CardFrontActivity with the inherited campaign guid and expiry.
 */
package com.obvora.internal.messaging.fcm.notification;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.messaging.inbox.PulsateInboxActivity;

@SuppressWarnings("unused")
public class PulsateCardNotification extends PulsateNotification {

    @Expose
    @SerializedName("cs")
    private String mCampaignSubject = "";

    /**
     * Starts as the application name, but a payload "title" can replace it with an empty value or
     * null; getTitle covers both.
     */
    @Expose
    @SerializedName("title")
    private String mTitle = getApplicationName();

    @Expose
    @SerializedName("ar")
    private String mAllowReply = "";

    @Expose
    @SerializedName("at")
    private String mAttachmentType = "";

    @Expose
    @SerializedName(("au"))
    private String mAttachmentUrl = "";

    @Override
    String getTitle() {
        // An empty or null title falls back to the app name; for example "title":"" shows the
        // application name.
        if (mTitle != null && !mTitle.isEmpty()) {
            return mTitle;
        }

        return getApplicationName();
    }

    @Override
    String getReplyTarget() {
        return "card";
    }

    @Override
    String getAllowReply() {
        return mAllowReply;
    }

    @Override
    String getAttachmentType() {
        return mAttachmentType;
    }

    @Override
    String getAttachmentUrl() {
        return mAttachmentUrl;
    }

    @Override
    String getLargeIconUrl() {
        return "";
    }

    @Override
    PendingIntent getPendingIntent() {
        Intent resultIntent = PulsateInboxActivity.createIntent(mContext, "CardFrontActivity", mCampaignGuid, mExpiry);
        // Using the guid hash as request code keeps different campaigns' PendingIntents apart,
        // while FLAG_UPDATE_CURRENT refreshes the extras when the same campaign is shown again.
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
