/*
 * Plain holder for one row of active beacons, with a no-argument constructor and one that sets the
 * three identifiers.
 */
package com.obvora.internal.data.room.beacon.models;

/**
 * Row of the pulsate_active_beacon table: the three identifiers of a beacon the device is inside.
 * A new row has no uid, so the database assigns one.
 */
public class PulsateActiveBeaconDBO {

    public Long uid;
    public String id1;
    public String id2;
    public String id3;

    public PulsateActiveBeaconDBO() {
    }

    /**
     * uid stays null here, which leaves the id for the database to assign.
     */
    public PulsateActiveBeaconDBO(String id1, String id2, String id3) {
        this.id1 = id1;
        this.id2 = id2;
        this.id3 = id3;
    }
}
