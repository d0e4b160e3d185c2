/*
 * Plain holder for one geofence row, filled only through the constructor that takes every column.
 */
package com.obvora.internal.data.room.geofence.models;

import androidx.annotation.NonNull;

/**
 * Row of the pulsate_geofence table: one circular geofence keyed by guid, with its centre stored
 * as text.
 */
public class PulsateGeofenceDBO {

    @NonNull
    public String guid;
    @NonNull
    public String lat;
    @NonNull
    public String lng;
    @NonNull
    public String name;
    /**
     * Boxed Integer, unlike the text coordinates. The stored value is the radius as given.
     */
    @NonNull
    public Integer radius;
    @NonNull
    public String type;

    /**
     * The non-null marks are annotations only. Nothing here checks the arguments at runtime.
     */
    public PulsateGeofenceDBO(@NonNull String guid, @NonNull String lat, @NonNull String lng, @NonNull String name, @NonNull Integer radius, @NonNull String type) {
        this.guid = guid;
        this.lat = lat;
        this.lng = lng;
        this.name = name;
        this.radius = radius;
        this.type = type;
    }
}
