/*
 * Gson model of the admin shown on an in-app notification front attribute, with name, avatar URL,
 * job title and s_id.
 */
package com.obvora.internal.data.network.entities.response.session.inappnotification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateFrontAdmin {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("avatar_url")
    @Expose
    public String avatarUrl;
    @SerializedName("job_title")
    @Expose
    public String jobTitle;
    @SerializedName("s_id")
    @Expose
    public String sId;

    /**
     * Returns "" for null, empty or the literal text "null".
     */
    public String getJobTitle() {
        return jobTitle != null && !jobTitle.isEmpty() && !jobTitle.equals("null") ? jobTitle : "";
    }
}
