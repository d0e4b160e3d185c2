package com.obvora.external.pulsate.listener;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Region;

/**
 * Listener to listen to beacon events
 */

public interface IPulsateBeaconRangeNotifierListener {

    /**
     * Fired whenever a beacon region is ranged
     *
     * @param beacons list of beacons inside the regions
     * @param region  beacon region
     */
    void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region);
}
