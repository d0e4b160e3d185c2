/*
 * Gson model of the admin in a create_talk reply, nested in PulsateCreateThreadResponse.admin.
 */
package com.obvora.internal.data.network.entities.response.inbox.thread;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateCreateThreadAdmin {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("job_title")
    @Expose
    public String jobTitle;
    @SerializedName("avatar")
    @Expose
    public String avatar;
    @SerializedName("username")
    @Expose
    public String username;

    /**
     * Returns "" for null, empty or the literal text "null"; the public field still holds the raw
     * value.
     */
    public String getJobTitle() {
        return jobTitle != null && !jobTitle.isEmpty() && !jobTitle.equals("null") ? jobTitle : "";
    }
}
