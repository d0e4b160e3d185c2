/*
 * Builds the device object that other request bodies embed, filling every field at construction
 * from Android system state: the OS release, a fixed SDK version string, the app's own version
 * name, Bluetooth LE state, the default time zone's short name and the default locale's language.
 * The private helpers each read one piece of that state and are called only from the constructor.
 * The two permission fields are filled only when isDataPost is true and otherwise stay null;
 * PulsateStartAndGetDataBody passes false, so its device object carries no permission values.
 */
package com.obvora.internal.data.network.entities.request.updateuser;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.TimeZone;

/**
 * A class that represents a device body for Pulsate SDK.
 * It contains type, token, os version, sdk version, app version,
 * bluetooth state, timezone, language, location permission and push permission.
 * <p>
 * It is important to note that this class is intended for internal use only.
 *
 */
public class PulsateDeviceBody {
    @SerializedName("type")
    @Expose
    public String type = "android";
    @SerializedName("token")
    @Expose
    public String token;
    @SerializedName("os_version")
    @Expose
    public String os_version;
    @SerializedName("sdk_version")
    @Expose
    public String sdk_version;
    @SerializedName("app_version")
    @Expose
    public String app_version;
    @SerializedName("bluetooth_state")
    @Expose
    public String bluetooth_state;
    @SerializedName("timezone")
    @Expose
    public String timezone;
    @SerializedName("language")
    @Expose
    public String language;
    @SerializedName("location_permission")
    @Expose
    public Boolean location_permission;
    @SerializedName("push_permission")
    @Expose
    public Boolean push_permission;

    public PulsateDeviceBody(Application application, String fcm_token, boolean isDataPost) {
        this.token = fcm_token;
        this.os_version = Build.VERSION.RELEASE;
        this.sdk_version = "3.0.5RC3";
        this.app_version = getAppVersion(application);
        this.bluetooth_state = getBLEState(application);
        // Passing false for daylight means the standard-time short name is used even while
        // daylight saving is in effect.
        this.timezone = "" +
                TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        this.language = Locale.getDefault().getLanguage();

        if (isDataPost) {
            this.location_permission = isLocationPermissionGranted(application);
            this.push_permission = isPushPermissionGranted(application);
        }
    }

    /**
     * Reads versionName from the app's own PackageInfo; if the package manager throws
     * NameNotFoundException, the stack trace is printed and "0.0" is returned instead of failing
     * the constructor.
     */
    private String getAppVersion(Application application) {
        String versionName;
        try {
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "0.0";
        }
        return versionName;
    }

    /**
     * Returns "unknown" when the device lacks the Bluetooth LE feature; otherwise the default
     * adapter's enabled flag picks "on" or "off", so a phone with BLE but Bluetooth switched off
     * reports "off".
     */
    private String getBLEState(Application application) {
        String bleState = "unknown";
        PackageManager mPackageManager = application.getPackageManager();
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!mBluetoothAdapter.isEnabled()) {
                bleState = "off";
            } else {
                bleState = "on";
            }
        }
        return bleState;
    }

    /**
     * Either a fine or a coarse location grant counts as granted, so an app holding only coarse
     * location still reports true.
     */
    private boolean isLocationPermissionGranted(Application application) {
        boolean isLocationPermissionGranted = false;
        if (ActivityCompat.checkSelfPermission(application, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(application, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            isLocationPermissionGranted = true;
        }
        return isLocationPermissionGranted;
    }

    /**
     * Reports whether the user allows notifications for this app, as seen by
     * NotificationManagerCompat.
     */
    private boolean isPushPermissionGranted(Application application) {
        return NotificationManagerCompat.from(application).areNotificationsEnabled();
    }

    public void showLog() {
    }
}
