package com.obvora.internal.data.network.entities.request.session;

import android.app.Application;
import android.location.Location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateDeviceBody;
import com.obvora.internal.pulsate.managers.PulsateSessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A class that represents a source body for Pulsate SDK.
 * It contains a alias, guid, device location, occurredAt and withoutData.
 * <p>
 * It is important to note that this class is intended for internal use only.
 *
 */
public class PulsateStartAndGetDataBody {
    @SerializedName("alias")
    @Expose
    public String alias;
    @SerializedName("guid")
    @Expose
    public String guid;
    @SerializedName("current_location")
    @Expose
    public List<Double> currentLocation = null;
    @SerializedName("device")
    @Expose
    public PulsateDeviceBody device;
    @SerializedName("occurred_at")
    @Expose
    public long occurredAt;
    @SerializedName("withoutData")
    @Expose
    public boolean withoutData;

    public PulsateStartAndGetDataBody(Application application, String guid, String alias, String fcm_token, boolean withoutData, Location location) {
        this.alias = alias;
        this.guid = guid;
        // false means the permission fields are left null in the device body.
        this.device = new PulsateDeviceBody(application, fcm_token, false);
        // Time in whole seconds. For example, 1700000000123 ms becomes 1700000000.
        this.occurredAt = System.currentTimeMillis() / 1000;
        this.withoutData = withoutData;
        List<Double> locationList = new ArrayList<>();
        // The list is created either way, but it is only assigned when a fix exists, so
        // currentLocation otherwise stays null.
        if (location != null && !location.getProvider().equals("null")) {
            locationList.add(location.getLatitude());
            locationList.add(location.getLongitude());
            this.currentLocation = locationList;
        } else {
            // With no usable location, this sets a shared static flag. It is never cleared here,
            // so once a session starts without a location it stays true.
            PulsateSessionManager.shouldUseGetData = true;
        }
    }
}
