/*
 * Describes a card-style inbox entry. It adds read, reply and sender state to the shared entry
 * fields, plus two lists of sections, front and back, each of which carries its own attribute
 * list. The constructor runs the base defaults first and then sets its own.
 */
package com.obvora.internal.data.network.entities.response.inbox.cards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxBackResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxFrontResponse;

import java.util.ArrayList;
import java.util.List;

public class PulsateInboxItemCard extends PulsateInboxItem{

    @Expose
    @SerializedName("is_campaign_unread")
    public Boolean isCampaignUnread;

    @Expose
    @SerializedName("last_sender")
    public String lastSender;

    @Expose
    @SerializedName("campaign_guid")
    public String campaignGuid;

    @Expose
    @SerializedName("allow_reply")
    public Boolean allowReply;

    @Expose
    @SerializedName("is_both_replied")
    public Boolean isBothReplied;

    @Expose
    @SerializedName("front")
    public List<PulsateInboxFrontResponse> front;

    @Expose
    @SerializedName("back")
    public List<PulsateInboxBackResponse> back;

    /**
     * By default a new card is unread and open to replies, and front and back start as empty lists
     * so callers can iterate them even when the JSON leaves them out.
     */
    public PulsateInboxItemCard(){
        super();

        this.isBothReplied = false;
        this.isCampaignUnread = true;
        this.lastSender = "";
        this.campaignGuid = "";
        this.allowReply = true;
        this.front = new ArrayList<>();
        this.back = new ArrayList<>();
    }
}
