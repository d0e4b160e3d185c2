/*
 * Holds the admin profile shown with a conversation entry; the job title, name and avatar all
 * default to empty strings.
 */
package com.obvora.internal.data.network.entities.response.inbox.cards.parts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateInboxAdminResponse {

    @Expose
    @SerializedName("job_title")
    public String jobTitle;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("avatar")
    public String avatar;

    public PulsateInboxAdminResponse(){
        this.jobTitle = "";
        this.name = "";
        this.avatar = "";
    }

    /**
     * Returns an empty string when the title is null, empty or the literal text "null", so a
     * server value of "null" never reaches the caller through this getter; any other title is
     * returned unchanged.
     */
    public String getJobTitle(){
        if(jobTitle == null || jobTitle.isEmpty() || jobTitle.equals("null")){
            return "";
        }
        return jobTitle;
    }
}
