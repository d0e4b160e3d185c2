/*
 * Gson model of one attribute of an in-app notification front, holding whichever of text, image,
 * label, destination, message, placeholder, size, admin and event values the server sends for it;
 * keys it omits stay null.
 */
package com.obvora.internal.data.network.entities.response.session.inappnotification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PulsateFrontAttr {
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("text")
    @Expose
    public String text;
    @SerializedName("image_url")
    @Expose
    public String imageUrl;
    @SerializedName("label")
    @Expose
    public String label;
    @SerializedName("destination_type")
    @Expose
    public String destinationType;
    @SerializedName("destination_url")
    @Expose
    public String destinationUrl;
    @SerializedName("destination")
    @Expose
    public String destination;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("placeholder")
    @Expose
    public String placeholder;
    /**
     * Stays an empty list only when the key is absent; a JSON null sets it to null.
     */
    @SerializedName("in_app_events")
    @Expose
    public List<PulsateFrontAttrEvents> inAppEvents = new ArrayList<>();
    /**
     * Boxed, so a missing size stays null rather than 0.
     */
    @SerializedName("width")
    @Expose
    public Integer width;
    @SerializedName("height")
    @Expose
    public Integer height;
    @SerializedName("admin")
    @Expose
    public PulsateFrontAdmin admin;


}
