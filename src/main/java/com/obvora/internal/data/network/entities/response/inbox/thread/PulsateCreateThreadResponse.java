/*
 * Gson model of the sendNewThread reply, describing the new thread: its guid, subject, last
 * message, admin and user, counters and flags. Every field has a boxed or reference type, so any
 * key the server omits stays null.
 */
package com.obvora.internal.data.network.entities.response.inbox.thread;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateCreateThreadResponse {

    @SerializedName("last_message")
    @Expose
    public String lastMessage;
    @SerializedName("admin")
    @Expose
    public PulsateCreateThreadAdmin admin;
    @SerializedName("created_at")
    @Expose
    public Long createdAt;
    @SerializedName("guid")
    @Expose
    public String guid;
    @SerializedName("company_name")
    @Expose
    public String companyName;
    @SerializedName("app_name")
    @Expose
    public String appName;
    /**
     * Declared as Object, so Gson fills it with whatever JSON arrives: a String, a Double for any
     * number, a Boolean, a map or a list, and callers must check the type before use.
     */
    @SerializedName("subscription_id")
    @Expose
    public Object subscriptionId;
    @SerializedName("user_messages_unread")
    @Expose
    public Integer userMessagesUnread;
    @SerializedName("last_message_at")
    @Expose
    public Long lastMessageAt;
    /**
     * Boxed like the other flags, so unboxing a missing value throws.
     */
    @SerializedName("both_replied")
    @Expose
    public Boolean bothReplied;
    @SerializedName("user")
    @Expose
    public PulsateCreateThreadUser user;
    @SerializedName("user_archived")
    @Expose
    public Boolean userArchived;
    @SerializedName("subject")
    @Expose
    public String subject;
    @SerializedName("impressions_count")
    @Expose
    public Integer impressionsCount;
    @SerializedName("hidden")
    @Expose
    public Boolean hidden;
    @SerializedName("uniq_impressions_count")
    @Expose
    public Integer uniqImpressionsCount;
    @SerializedName("category")
    @Expose
    public String category;
    @SerializedName("last_message_id")
    @Expose
    public String lastMessageId;
    @SerializedName("last_message_sender")
    @Expose
    public String lastMessageSender;

}
