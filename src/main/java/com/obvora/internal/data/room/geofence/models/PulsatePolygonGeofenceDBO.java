/*
 * Holds polygon geofence data as one JSON string, with uid preset to 1.
 */
package com.obvora.internal.data.room.geofence.models;

public class PulsatePolygonGeofenceDBO {

    public Long uid = 1L;
    public String polygonJSON;

    public PulsatePolygonGeofenceDBO(String polygonJSON) {
        this.polygonJSON = polygonJSON;
    }

}
