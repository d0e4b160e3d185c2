/*
 * Wraps a single in-app event value string listed under a section attribute.
 */
package com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateInboxInAppEventResponse {

    @Expose
    @SerializedName("value")
    public String value;
}
