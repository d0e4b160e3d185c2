/*
 * Gson-mapped push preference request body whose constructor wraps the opt_out flag in a nested
 * object, so it serializes as guid, alias and a push_preferences object holding opt_out.
 */
package com.obvora.internal.data.network.entities.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateSetPushPreferencesBody {
    @SerializedName("guid")
    @Expose
    public String guid;
    @SerializedName("alias")
    @Expose
    public String alias;
    @SerializedName("push_preferences")
    @Expose
    public PulsatePushPreferences push_preferences;

    public PulsateSetPushPreferencesBody(String guid, String alias, boolean opt_out) {

        this.guid = guid;
        this.alias = alias;
        push_preferences = new PulsatePushPreferences(opt_out);

    }

    /**
     * Non-static inner class, so it can be created only through an enclosing body instance, as the
     * constructor does.
     */
    public class PulsatePushPreferences {
        @SerializedName("opt_out")
        @Expose
        public boolean opt_out;

        public PulsatePushPreferences(boolean opt_out) {
            this.opt_out = opt_out;
        }
    }
}
