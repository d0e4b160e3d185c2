/*
 * Plain holder for one user row, keyed by alias, that carries profile text fields and on/off
 * switches. The constructor sets only the alias and turns every switch on, so the profile fields
 * stay null until a caller fills them. toString prints every field on its own line.
 */
package com.obvora.internal.data.room.user.models;

import androidx.annotation.NonNull;

/**
 * Row of the pulsate_user_data table: the profile and the switches of one user, keyed by alias.
 * A new row has every switch on, as the legacy preferences it replaces read them by default.
 */
public class PulsateUserDataDBO {

    /**
     * The alias is the key, so it must be non-null. The non-null mark is not checked at runtime.
     */
    @NonNull
    public String alias;

    // PROFILE
    public String firstName;
    /**
     * Like the other profile fields, this is null on a new row until assigned.
     */
    public String lastName;
    public String email;
    public String avatar;
    public String gender;
    public String age;

    // SWITCHES
    public boolean privacy;
    public boolean isAuthorized;
    public boolean isLocationEnabled;
    public boolean isGeofenceEnabled;
    public boolean isBeaconEnabled;
    public boolean sendLocationWithBeacons;
    public boolean isInAppEnabled;
    public boolean isPushEnabled;

    public PulsateUserDataDBO(@NonNull String alias) {
        this.alias = alias;

        // Every switch starts true, so a new user is treated as authorized with location,
        // geofence, beacon, in-app and push all on until a caller turns one off.
        privacy = true;
        isAuthorized = true;
        isLocationEnabled = true;
        isGeofenceEnabled = true;
        isBeaconEnabled = true;
        sendLocationWithBeacons = true;
        isInAppEnabled = true;
        isPushEnabled = true;
    }

    @Override
    public String toString() {
        // Includes the email and other profile fields as they are, one per line, with null fields
        // printed as "null".
        return "PulsateUserDataDBO { " +
                "\nALIAS: " + alias +
                "\nFIRST NAME: " + firstName +
                "\nLAST NAME: " + lastName +
                "\nEMAIL: " + email +
                "\nAVATAR: " + avatar +
                "\nGENDER: " + gender +
                "\nAGE: " + age +
                "\nPRIVACY: " + privacy +
                "\nIS AUTHORIZED: " + isAuthorized +
                "\nIS LOCATION ENABLED: " + isLocationEnabled +
                "\nIS GEOFENCE ENABLED: " + isGeofenceEnabled +
                "\nIS BEACON ENABLED: " + isBeaconEnabled +
                "\nSEND LOCATION WITH BEACONS: " + sendLocationWithBeacons +
                "\nIS IN APP ENABLED: " + isInAppEnabled +
                "\nIS PUSH ENABLED: " + isPushEnabled +
                "\n}";
    }
}
