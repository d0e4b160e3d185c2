/*
 * Groups the string constants used as log tags, so each area writes under a fixed name and stored
 * log rows can be filtered by it. The _SHORT, _EVENT, _MONITOR, _RANGE and _SCAN variants split
 * one area into narrower streams. The shown jobs pair such a tag with its area's flag, e.g.
 * PULSATE_BEACON_EVENT with LOG_BEACON_MANAGER.
 */
package com.obvora.internal.debug;

/**
 * Tags of the SDK's debug log; each is the log tag and the tag column of pulsate_logs.
 */
public class PulsateLogTag {
    public static final String PULSATE_MANAGER = "PulsateManager";
    public static final String PULSATE_SESSION_MANAGER = "PulsateSessionManager";
    public static final String PULSATE_IN_APP_MANAGER = "PulsateInAppManager";
    public static final String PULSATE_FCM = "PulsateFcm";
    public static final String PULSATE_NETWORK_MANAGER = "PulsateNetworkManager";
    public static final String PULSATE_NETWORK_MANAGER_SHORT = "PulsateNetworkShort";
    public static final String PULSATE_BEACON_MANAGER = "PulsateBeaconManager";
    public static final String PULSATE_BEACON_EVENT = "PulsateBeaconEvent";
    public static final String PULSATE_BEACON_MONITOR = "PulsateBeaconMonitor";
    public static final String PULSATE_BEACON_RANGE = "PulsateBeaconRange";
    public static final String PULSATE_GEOFENCE_MANAGER = "PulsateGeofenceManager";
    public static final String PULSATE_GEOFENCE_EVENT = "PulsateGeofenceEvent";
    public static final String PULSATE_GEOFENCE_EVENT_SHORT = "PulsateGeofenceShort";
    public static final String PULSATE_GEOFENCE_SCAN = "PulsateGeofenceScan";
}
