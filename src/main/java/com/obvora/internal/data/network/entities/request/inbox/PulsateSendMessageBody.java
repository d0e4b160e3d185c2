package com.obvora.internal.data.network.entities.request.inbox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A class that represents a source body for Pulsate SDK.
 * It contains a guid, alias, talk/campaign guids and content.
 * <p>
 * It is important to note that this class is intended for internal use only.
 *
 */
public class PulsateSendMessageBody {
    @SerializedName("guid")
    @Expose
    public String guid;
    @SerializedName("alias")
    @Expose
    public String alias;
    @SerializedName("talk_guid")
    @Expose
    public String talk_guid = null;
    @SerializedName("campaign_guid")
    @Expose
    public String campaign_guid = null;
    @SerializedName("content")
    @Expose
    public String content;

    /**
     * The shouldRepliedTalk flag decides where the single guid argument goes.
     */
    public PulsateSendMessageBody(String guid,
                                  String alias,
                                  boolean shouldRepliedTalk,
                                  String talk_guid,
                                  String content) {
        this.guid = guid;
        this.alias = alias;
        // Exactly one of talk_guid and campaign_guid is set, and the other stays null. The
        // talk_guid argument fills whichever one is chosen.
        if (shouldRepliedTalk){
            this.talk_guid = talk_guid;
        } else {
            this.campaign_guid = talk_guid;
        }
        this.content = content;
    }
}
