/*
 * Gson model of one entry in PulsateFrontAttr.inAppEvents, holding a single string value.
 */
package com.obvora.internal.data.network.entities.response.session.inappnotification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateFrontAttrEvents {
    @SerializedName("value")
    @Expose
    public String value;
}
