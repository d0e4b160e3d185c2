/*
 * Maps a simple push payload onto the notification hooks of PulsateNotification, with Gson filling
 * the fields from the short keys below. A tap opens a call-to-action flow built from the campaign
 * GUID, expiry and destination. The title falls back to the application name. Replies, the large
 * icon and the reply target are fixed off or empty, and the attachment values pass through
 * unchanged.
 */
package com.obvora.internal.messaging.fcm.notification;

import android.app.PendingIntent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.util.PulsateCallToActionActivity;
import com.obvora.internal.util.PulsateUtils;

import java.util.ArrayList;

public class PulsateSimpleNotification extends PulsateNotification {
    @SerializedName("d")
    @Expose
    private String mDestination = "";

    @SerializedName("dt")
    @Expose
    private String mDestinationType = "";

    @SerializedName("title")
    @Expose
    private String mTitle = getApplicationName();

    @SerializedName("at")
    @Expose
    private String mAttachmentType = "";

    @SerializedName("au")
    @Expose
    private String mAttachmentUrl = "";

    @Override
    PendingIntent getPendingIntent() {
        // The request code is the campaign GUID hash, so each campaign gets its own PendingIntent
        // slot. FLAG_CANCEL_CURRENT cancels any earlier intent in that slot before the new one is
        // made.
        return PulsateUtils.createCallToActionPendingIntent(PulsateCallToActionActivity.CTAOrigin.NOTIFICATION,
                mCampaignGuid, mExpiry, mDestination, mDestinationType, new ArrayList<String>(), mCampaignGuid.hashCode(), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    String getTitle() {
        // A payload whose title is null or empty, such as "title": "", yields the application name
        // instead.
        if (mTitle == null || mTitle.isEmpty()) return getApplicationName();
        else return mTitle;
    }

    @Override
    String getAllowReply() {
        return "false";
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
    String getReplyTarget() {
        return "";
    }

    @Override
    boolean isSimplePush() {
        return true;
    }

    @Override
    boolean isTalk() {
        return false;
    }
}
