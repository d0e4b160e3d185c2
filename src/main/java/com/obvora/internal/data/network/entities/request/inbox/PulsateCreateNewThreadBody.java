package com.obvora.internal.data.network.entities.request.inbox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A class that represents a body for creating a new thread for Pulsate SDK.
 * It contains a guid, alias and thread.
 * <p>
 * It is important to note that this class is intended for internal use only.
 *
 */
public class PulsateCreateNewThreadBody {
    @SerializedName("guid")
    @Expose
    public String guid;
    @SerializedName("alias")
    @Expose
    public String alias;
    @SerializedName("talk")
    @Expose
    public PulsateNewThreadBody thread;

    /**
     * Builds the nested JSON shape talk → message_attributes → content from three flat arguments.
     */
    public PulsateCreateNewThreadBody(String guid, String alias, String category, String subject, String content){
        this.guid = guid;
        this.alias = alias;
        this.thread = new PulsateNewThreadBody(category, subject, content);
    }

    /**
     * This is an inner class and not a static one, so each instance keeps a reference to its outer
     * body; new instances need an enclosing PulsateCreateNewThreadBody.
     */
    public class PulsateNewThreadBody{
        @SerializedName("category")
        @Expose
        public String category;
        @SerializedName("subject")
        @Expose
        public String subject;
        @SerializedName("campaign_guid")
        @Expose
        public String campaign_guid = "";
        @SerializedName("message_attributes")
        @Expose
        public PulsateNewThreadAttributesBody message_attributes;

        public PulsateNewThreadBody(String category, String subject, String content){
            this.category = category;
            this.subject = subject;
            this.message_attributes = new PulsateNewThreadAttributesBody(content);
        }
    }

    public class PulsateNewThreadAttributesBody{
        @SerializedName("content")
        @Expose
        public String content;

        public PulsateNewThreadAttributesBody(String content){
            this.content = content;
        }
    }
}
