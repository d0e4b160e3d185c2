/*
 * Holds admin details nested inside a card section attribute. Unlike the conversation admin, it
 * reads the avatar from avatar_url and sets no defaults.
 */
package com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateInboxAttrAdminResponse {

    @Expose
    @SerializedName("job_title")
    public String jobTitle;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("avatar_url")
    public String avatarUrl;

    /**
     * Maps a null, empty or literal "null" title to an empty string and returns any other title
     * unchanged.
     */
    public String getJobTitle(){
        if(jobTitle == null || jobTitle.isEmpty() || jobTitle.equals("null")){
            return "";
        }
        return jobTitle;
    }

}
