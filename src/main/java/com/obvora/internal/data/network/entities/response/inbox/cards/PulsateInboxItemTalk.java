/*
 * Describes a conversation-style inbox entry. On top of the shared entry fields it adds whether
 * both sides replied, a list of recent messages, and the admin and user profiles.
 */
package com.obvora.internal.data.network.entities.response.inbox.cards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxAdminResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxLastMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxUserResponse;

import java.util.ArrayList;
import java.util.List;

public class PulsateInboxItemTalk extends PulsateInboxItem{

    @Expose
    @SerializedName("both_replied")
    public Boolean bothReplied;

    @Expose
    @SerializedName("last_messages")
    public List<PulsateInboxLastMessageResponse> lastMessages;

    @Expose
    @SerializedName("admin")
    public PulsateInboxAdminResponse admin;

    @Expose
    @SerializedName("user")
    public PulsateInboxUserResponse user;

    /**
     * Creates empty admin and user objects, whose own constructors set their text fields to empty
     * strings, so nested reads such as admin.getJobTitle() work even when the JSON omits those
     * objects.
     */
    public PulsateInboxItemTalk() {
        super();

        this.bothReplied = false;
        this.lastMessages = new ArrayList<>();
        this.admin = new PulsateInboxAdminResponse();
        this.user = new PulsateInboxUserResponse();
    }
}
