/*
 * Holds the fields shared by every inbox entry, as read from JSON by Gson, with each field bound
 * to its snake_case key. Subclasses add fields for their own kind of entry and call this
 * constructor first, so the shared defaults are in place before their own.
 */
package com.obvora.internal.data.network.entities.response.inbox.cards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateInboxItem {

    @Expose
    @SerializedName("guid")
    public String guid;

    @Expose
    @SerializedName("inbox_item_guid")
    public String inboxItemGuid;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("last_interaction_at")
    public Long lastInteractionAt;

    @Expose
    @SerializedName("expiry_at")
    public Long expiryAt;

    @Expose
    @SerializedName("user_messages_unread")
    public Integer userMessagesUnread;

    /**
     * Gives every field a non-null default, so an entry whose JSON lacks a key keeps a value
     * instead of null; guid starts as "-1", and the counter and both times start at zero.
     */
    public PulsateInboxItem(){
        this.guid = "-1";
        this.inboxItemGuid = "";
        this.type = "";
        this.lastInteractionAt = Long.valueOf(0);
        this.expiryAt = Long.valueOf(0);
        this.userMessagesUnread = Integer.valueOf(0);
    }
}
