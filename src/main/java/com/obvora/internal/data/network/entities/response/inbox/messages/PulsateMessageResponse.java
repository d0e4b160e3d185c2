/*
 * Gson model of one thread message, returned alone by sendMessage and in lists by
 * getThreadMessages; extending PulsateInboxItem lets it sit where inbox items are expected.
 */
package com.obvora.internal.data.network.entities.response.inbox.messages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;

public class PulsateMessageResponse extends PulsateInboxItem {

    @SerializedName("content")
    @Expose
    public String content;
    /**
     * Boxed, so a missing key leaves null, and unboxing that to long throws.
     */
    @SerializedName("created_at")
    @Expose
    public Long createdAt;
    @SerializedName("admin")
    @Expose
    public PulsateMessageAdminResponse admin;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("company_name")
    @Expose
    public String companyName;
    @SerializedName("app_name")
    @Expose
    public String appName;
    @SerializedName("user")
    @Expose
    public PulsateMessageUserResponse user;
    @SerializedName("sender")
    @Expose
    public String sender;

}
