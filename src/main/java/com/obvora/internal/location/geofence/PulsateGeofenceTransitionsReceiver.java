/*
 * Receives geofence broadcasts from Play Services location and passes valid ones on to the
 * location manager. An intent missing its context, its type extra or its geofencing event is
 * logged and dropped. An event with an error is only logged. Otherwise each triggering geofence is
 * logged, and the whole event is forwarded once with a flag that is true only when the type extra
 * equals POLYGON_TYPE.
 */
package com.obvora.internal.location.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.obvora.internal.Pulsate;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.location.PulsateLocationManager;

public class PulsateGeofenceTransitionsReceiver extends BroadcastReceiver {

  /**
   * Key of the string extra that marks the kind of geofence. onReceive refuses intents without it,
   * and any value other than POLYGON_TYPE, GEOFENCE_TYPE included, is forwarded as false.
   */
  public static final String GEOFENCE_KEY = "GEOFENCE_TYPE";
  public static final String POLYGON_TYPE = "POLYGON";
  public static final String GEOFENCE_TYPE = "GEOFENCE";

  @Override
  public void onReceive(Context context, Intent intent) {
    if (context == null || intent == null) {
      PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
          PulsateLogTag.PULSATE_GEOFENCE_EVENT,"context == null || intent == null");
      return;
    }
    String eventType = intent.getStringExtra(GEOFENCE_KEY);
    GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

    if (geofencingEvent == null || eventType == null) {
      PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
          PulsateLogTag.PULSATE_GEOFENCE_EVENT,"geofencingEvent == null || eventType == null");
      return;
    }

    // On error nothing reaches the location manager; the code is logged and the broadcast ends.
    if (geofencingEvent.hasError()) {
      int errorCode = geofencingEvent.getErrorCode();
     PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
              PulsateLogTag.PULSATE_GEOFENCE_EVENT, "Geofence Event Failed. Error: " + errorCode);
    } else {
      for (Geofence triggeredGeofence : geofencingEvent.getTriggeringGeofences()) {
        String requestId = triggeredGeofence.getRequestId();
        // The transition belongs to the event, so every geofence in this loop logs the same value.
        int transitionType = geofencingEvent.getGeofenceTransition();

        // Request ids must hold a dot: "abc.Home" splits into guid "abc" and name "Home", while an
        // id with no dot gives a one-element array and ids[1] throws.
        String[] ids = requestId.split("\\.");
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
            PulsateLogTag.PULSATE_GEOFENCE_EVENT,
            "PulsateGeofenceTransitionsReceiver received geofence event" + " - Guid: " + ids[0] + " Name: " + ids[1] + " Event: "
                + transitionType);
      }

      // The manager comes from the static Dagger component shared across the SDK; a null result
      // stops the event from being handled.
      PulsateLocationManager pulsateLocationManager = Pulsate.mPulsateDaggerComponent.locationManager();
      if (pulsateLocationManager ==  null) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_EVENT,"pulsateLocationManager == null");
        return;
      }
      // eventType was checked for null above, so equals cannot throw here.
      pulsateLocationManager.handleGeofencingEvent(geofencingEvent, eventType.equals(POLYGON_TYPE));
    }
  }
}
