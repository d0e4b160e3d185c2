/*
 * Gson-mapped request body that sends a guid and an alias with a privacy type string, which the
 * constructor passes through unchanged under the type key.
 */
package com.obvora.internal.data.network.entities.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateSetPrivacyBody {
    @SerializedName("guid")
    @Expose
    public String guid;
    @SerializedName("alias")
    @Expose
    public String alias;
    @SerializedName("type")
    @Expose
    public String type;

    public PulsateSetPrivacyBody(String guid, String alias, String type) {

        this.guid = guid;
        this.alias = alias;
        this.type = type;

    }

}
