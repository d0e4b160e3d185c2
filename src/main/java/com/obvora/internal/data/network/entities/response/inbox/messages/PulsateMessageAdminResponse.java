/*
 * Gson model of the admin who wrote a message, nested in PulsateMessageResponse.admin.
 */
package com.obvora.internal.data.network.entities.response.inbox.messages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateMessageAdminResponse {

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
     * Returns "" for null, empty or the literal text "null"; reading the public field directly
     * skips this check.
     */
    public String getJobTitle() {
        return jobTitle != null && !jobTitle.isEmpty() && !jobTitle.equals("null") ? jobTitle : "";
    }


}
