/*
 * Gson model of one front element of an in-app notification: its type, position and attribute
 * list.
 */
package com.obvora.internal.data.network.entities.response.session.inappnotification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PulsateInAppFront {
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("position")
    @Expose
    public Integer position;
    /**
     * Null when the attrs key is missing.
     */
    @SerializedName("attrs")
    @Expose
    public List<PulsateFrontAttr> attrs = null;
}
