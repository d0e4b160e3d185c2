/*
 * Holds one geofence record: a guid, a transition code and a time, all nullable boxed values.
 */
package com.obvora.internal.data.room.geofence.models;

public class PulsateActiveGeofenceDBO {

    public String guid;
    public Integer transition;
    public Long time;

    public PulsateActiveGeofenceDBO(String guid, Integer transition, Long time) {
        this.guid = guid;
        this.transition = transition;
        this.time = time;
    }

}
