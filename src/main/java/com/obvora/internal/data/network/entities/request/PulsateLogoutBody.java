/*
 * Gson-mapped logout request body carrying a guid and an alias under JSON keys of the same names.
 */
package com.obvora.internal.data.network.entities.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateLogoutBody {
    @SerializedName("guid")
    @Expose
    public String guid;
    @SerializedName("alias")
    @Expose
    public String alias;

    public PulsateLogoutBody(String guid, String alias) {
        this.guid = guid;
        this.alias = alias;
    }

}
