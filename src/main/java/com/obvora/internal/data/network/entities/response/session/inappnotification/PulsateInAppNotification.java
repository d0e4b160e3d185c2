/*
 * Gson model of an in-app notification, returned by sendCustomEvents and nested in the
 * startSessionGetData reply; it holds front elements, each with its own attributes.
 */
package com.obvora.internal.data.network.entities.response.session.inappnotification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PulsateInAppNotification {

    @SerializedName("guid")
    @Expose
    public String guid;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("front")
    @Expose
    public List<PulsateInAppFront> front = null;
    /**
     * An Integer, unlike the Long timestamps of the inbox models, so a number beyond the int range
     * makes Gson fail the parse.
     */
    @SerializedName("created_at")
    @Expose
    public Integer createdAt;
    @SerializedName("allow_reply")
    @Expose
    public Boolean allowReply;
    @SerializedName("campaign_guid")
    @Expose
    public String campaignGuid;
    @SerializedName("position")
    @Expose
    public String position;
    @SerializedName("size")
    @Expose
    public String size;

}
