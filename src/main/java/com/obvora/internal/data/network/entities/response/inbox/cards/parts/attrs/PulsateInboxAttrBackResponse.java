/*
 * Holds every attribute a back-side section can carry: image size and URL, tap destination
 * details, in-app events, layout and text, form label, placeholder and name, a table of rows, an
 * admin and a message. It matches the front-side attribute class except that it adds rows. No
 * field gets a default, so any key the JSON leaves out stays null.
 */
package com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PulsateInboxAttrBackResponse {

    @Expose
    @SerializedName("width")
    public Integer width;

    @Expose
    @SerializedName("height")
    public Integer height;

    @Expose
    @SerializedName("image_url")
    public String imageUrl;

    @Expose
    @SerializedName("destination")
    public String destination;

    @Expose
    @SerializedName("destination_url")
    public String destinationUrl;

    @Expose
    @SerializedName("destination_type")
    public String destinationType;

    @Expose
    @SerializedName("destination_app")
    public String destinationApp;

    @Expose
    @SerializedName("in_app_events")
    public List<PulsateInboxInAppEventResponse> inAppEvents;

    @Expose
    @SerializedName("layout")
    public String layout;

    @Expose
    @SerializedName("text")
    public String text;

    @Expose
    @SerializedName("label")
    public String label;

    @Expose
    @SerializedName("placeholder")
    public String placeholder;

    @Expose
    @SerializedName("name")
    public String name;

    /**
     * Each row is a label and value pair. The list is set to null explicitly and stays null when
     * the key is absent, so it must be checked before iterating.
     */
    @Expose
    @SerializedName("rows")
    public List<PulsateInboxAttrTableResponse> rows = null;

    @Expose
    @SerializedName("admin")
    public PulsateInboxAttrAdminResponse admin;

    @Expose
    @SerializedName("message")
    public String message;

}
