/*
 * Assembles the body for a user data update: it copies the guid and the stored user's alias,
 * stamps occurred_at with the current time in whole seconds, and builds the nested user object
 * from the same application, user record and token. The caller's tag and action lists are attached
 * as given, and current_location becomes a latitude and longitude pair only when a usable location
 * is passed.
 */
package com.obvora.internal.data.network.entities.request.updateuser;

import android.app.Application;
import android.location.Location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;

import java.util.ArrayList;
import java.util.List;

/**
 * A class that represents an update data body for Pulsate SDK.
 * It contains guid, alias, occurred at, user, custom tags, user actions and current location.
 * <p>
 * It is important to note that this class is intended for internal use only.
 *
 */
public class PulsateUpdateDataBody {
    @SerializedName("guid")
    @Expose
    public String guid;
    @SerializedName("alias")
    @Expose
    public String alias;
    @SerializedName("occurred_at")
    @Expose
    public long occurred_at;
    @SerializedName("user")
    @Expose
    public PulsateUserBody user;
    @SerializedName("custom_tags")
    @Expose
    public List<PulsateUpdatePropertyBody> custom_tags;
    @SerializedName("user_actions")
    @Expose
    public List<PulsateUserActionBody> user_actions;
    @SerializedName("current_location")
    @Expose
    public List<Double> current_location;

    public PulsateUpdateDataBody(Application application,
                                 String guid,
                                 String fcm_token,
                                 PulsateUserDataDBO pulsateUserDataDBO,
                                 List<PulsateUpdatePropertyBody> customTags,
                                 List<PulsateUserActionBody> user_actions,
                                 Location location) {

        this.guid = guid;
        this.alias = pulsateUserDataDBO.alias;
        // Integer division truncates milliseconds to seconds, so 1700000000999 ms becomes
        // 1700000000.
        this.occurred_at = System.currentTimeMillis() / 1000;
        this.user = new PulsateUserBody(application, pulsateUserDataDBO, fcm_token, true);
        // The caller's lists are stored by reference, so later changes to them also change this
        // body.
        this.custom_tags = customTags;
        this.user_actions = user_actions;
        List<Double> locationList = new ArrayList<>();
        // A null location, or one whose provider name is the string "null", leaves
        // current_location null; otherwise latitude comes first and longitude second.
        if (location != null && !location.getProvider().equals("null")) {
            locationList.add(location.getLatitude());
            locationList.add(location.getLongitude());
            this.current_location = locationList;
        }
    }


}
