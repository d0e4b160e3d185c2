/*
 * Gson mapping for one notification button, read from the short keys of the button JSON that
 * PulsateNotification parses.
 */
package com.obvora.internal.messaging.fcm.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PulsateNotificationButton {

  @Expose
  @SerializedName("l")
  public String label = "";

  @Expose
  @SerializedName("d")
  public String destination = "";

  /**
   * Passed along with destination and destination_type into the button's call-to-action intent.
   */
  @Expose
  @SerializedName("iae")
  public List<String> in_app_events = new ArrayList<>();

  @Expose
  @SerializedName("dt")
  public String destination_type = "";

  @Expose
  @SerializedName("on")
  public String order_number = "";

}
