/*
 * Wraps one inbox reply as read from JSON: the unread total, a loosely typed category list and the
 * list of entries.
 */
package com.obvora.internal.data.network.entities.response.inbox.cards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PulsateInboxResponse {

    @Expose
    @SerializedName("total_unread")
    public int totalUnread;

    /**
     * The elements are typed as Object, so Gson fills this list with its generic maps, lists,
     * strings and numbers rather than a fixed class.
     */
    @Expose
    @SerializedName("categories")
    public List<Object> categories;

    @Expose
    @SerializedName("inbox_items")
    public List<PulsateInboxItem> inboxItems;

    /**
     * Starts at zero and with empty lists, so a reply that lacks these keys still yields a usable
     * object.
     */
    public PulsateInboxResponse(){
        this.totalUnread = 0 ;
        this.categories = new ArrayList<>();
        this.inboxItems = new ArrayList<>();
    }
}
