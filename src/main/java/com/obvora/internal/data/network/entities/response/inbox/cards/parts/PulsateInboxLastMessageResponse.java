/*
 * Holds one recent message of a conversation entry: who sent it, its text and its creation time.
 * No constructor sets defaults, so any key missing from the JSON leaves its field null.
 */
package com.obvora.internal.data.network.entities.response.inbox.cards.parts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateInboxLastMessageResponse {

    @Expose
    @SerializedName("sender")
    public String sender;

    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("created_at")
    public Long createdAt;
}
