/*
 * Builds the JSON body of a user update by copying the profile of one stored user row and adding a
 * device body. The device body is built from the application, the push token and the isDataPost
 * flag.
 */
package com.obvora.internal.data.network.entities.request.updateuser;

import android.app.Application;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;

/**
 * A class that represents a user body for Pulsate SDK.
 * It contains the user's profile fields and the device.
 * <p>
 * It is important to note that this class is intended for internal use only.
 *
 */
public class PulsateUserBody {
    @SerializedName("first_name")
    @Expose
    public String first_name;
    @SerializedName("last_name")
    @Expose
    public String last_name;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("gender")
    @Expose
    public String gender;
    @SerializedName("age")
    @Expose
    public String age;
    @SerializedName("device")
    @Expose
    public PulsateDeviceBody device;

    /**
     * A null pulsateUserDataDBO throws here. The alias, avatar and switches of the row are not
     * copied into the body.
     */
    public PulsateUserBody(Application application, PulsateUserDataDBO pulsateUserDataDBO, String fcm_token, boolean isDataPost) {
        this.first_name = pulsateUserDataDBO.firstName;
        this.last_name = pulsateUserDataDBO.lastName;
        this.email = pulsateUserDataDBO.email;
        this.gender = pulsateUserDataDBO.gender;
        this.age = pulsateUserDataDBO.age;
        // A fresh device body is made on each call, and the token and isDataPost flag are passed
        // through unchanged.
        this.device = new PulsateDeviceBody(application, fcm_token, isDataPost);
    }
}
