/*
 * Gson model of the getThreadMessages reply: one thread's messages with its subject, talk guid and
 * unread count.
 */
package com.obvora.internal.data.network.entities.response.inbox.messages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PulsateGetMessageResponse {

    /**
     * Stays an empty list only when the key is absent; an explicit JSON null sets it to null.
     */
    @SerializedName("messages")
    @Expose
    public List<PulsateMessageResponse> messages = new ArrayList<>();
    @SerializedName("user_messages_unread")
    @Expose
    public Integer userMessagesUnread;
    @SerializedName("subject")
    @Expose
    public String subject;
    @SerializedName("talk_guid")
    @Expose
    public String talkGuid;

}
