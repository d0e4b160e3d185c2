package com.obvora.external.pulsate.listener;

import com.google.android.gms.location.GeofencingEvent;

/**
 * Listener to listen to geofence events
 */

public interface IPulsateGeofenceListener {

    /**
     * Fired whenever a geofence transition is triggered
     *
     * @param event the geofencing event
     */
    void onTrigger(GeofencingEvent event);
}
