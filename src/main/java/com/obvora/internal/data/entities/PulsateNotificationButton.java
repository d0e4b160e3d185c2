/*
 * Gson-mapped notification button that reads its order number, destination type, label and
 * destination from the keys on, dt, l and d, and its in-app event names from iae.
 */
package com.obvora.internal.data.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PulsateNotificationButton {
    @SerializedName("on")
    @Expose
    public String order_number = "";

    @SerializedName("dt")
    @Expose
    public String destination_type = "";

    @SerializedName("l")
    @Expose
    public String label = "";

    @SerializedName("d")
    @Expose
    public String destination = "";

    /**
     * Starts as an empty list, so a button parsed without the iae key still has a list rather than
     * null.
     */
    @SerializedName("iae")
    @Expose
    public List<String> in_app_events = new ArrayList<>();
}
