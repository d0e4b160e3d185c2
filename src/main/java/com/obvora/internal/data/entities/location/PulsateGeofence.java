/*
 * Circular geofence read from JSON (name, type, guid, radius), with its coordinates and a computed
 * distance held as plain fields. Each static helper measures every geofence against the last known
 * location, writes that distance back into each object, sorts the list nearest-first with
 * DistanceComparator and cuts it to 20 entries. One helper returns that list; the other converts
 * it with toGeofence into Play services Geofence objects. Both sort and shorten the caller's list
 * in place, so the list passed in must be modifiable and stays changed afterwards.
 */
package com.obvora.internal.data.entities.location;

import android.location.Location;

import com.google.android.gms.location.Geofence;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PulsateGeofence extends PulsateFence {
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("guid")
    @Expose
    public String guid;
    @SerializedName("radius")
    @Expose
    public Integer radius;

    public double lat;
    public double lng;
    public double distance;

    public PulsateGeofence(String guid,
                           String type,
                           String name,
                           int radius,
                           double lat,
                           double lng,
                           double distance) {
        this.guid = guid;
        this.type = type;
        this.name = name;
        this.radius = radius;
        this.lat = lat;
        this.lng = lng;
        this.distance = distance;
    }

    /**
     * Gets a list of Pulsate Geofences sorted by their distance
     * from the current location
     *
     * @return pulsateGeofenceListNearest20
     */
    public static List<PulsateGeofence> getNearestPulsateGeofenceList(
            Location lastLocation,
            List<PulsateGeofence> pulsateGeofences){

        // Without a location no distance can be measured, so an empty list comes back and the
        // input list is left untouched.
        if(lastLocation == null) return new ArrayList<>();

        for (PulsateGeofence geofence : pulsateGeofences) {
            Location geofenceLocation = new Location("");
            geofenceLocation.setLatitude(geofence.lat);
            geofenceLocation.setLongitude(geofence.lng);
            // distanceTo gives metres as a float; the value overwrites any earlier distance on the
            // shared geofence object.
            geofence.distance = (Double.valueOf(lastLocation.distanceTo(geofenceLocation)));
        }

        Collections.sort(pulsateGeofences, new DistanceComparator());

        // Keeps the 20 nearest: with 25 entries, indices 20 to 24 are removed from the backing
        // list, leaving 20.
        if (pulsateGeofences.size() > 20) {
            pulsateGeofences.subList(20, pulsateGeofences.size()).clear();
        }

        return pulsateGeofences;
    }

    public static List<Geofence> getGeofenceList(Location lastLocation, List<PulsateGeofence> pulsateGeofences){

        for (PulsateGeofence geofence : pulsateGeofences) {
            Location geofenceLocation = new Location("");
            geofenceLocation.setLatitude(geofence.lat);
            geofenceLocation.setLongitude(geofence.lng);
            geofence.distance = (Double.valueOf(lastLocation.distanceTo(geofenceLocation)));
        }

        Collections.sort(pulsateGeofences, new DistanceComparator());

        if (pulsateGeofences.size() > 20) {
            pulsateGeofences.subList(20, pulsateGeofences.size()).clear();
        }

        List<Geofence> geofenceList = new ArrayList<>();
        for(PulsateGeofence geofence : pulsateGeofences){
            geofenceList.add(geofence.toGeofence());
        }

        return geofenceList;
    }

    /**
     * Builds a circle of radius metres around lat/lng that fires on both entry and exit and never
     * expires; the request id joins guid and name with a dot, so guid abc and name Home give
     * abc.Home.
     */
    public Geofence toGeofence(){
        return new Geofence.Builder()
                .setRequestId(guid + "." +name)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER|
                        Geofence.GEOFENCE_TRANSITION_EXIT)
                .setCircularRegion(lat, lng, radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build();
    }

    /**
     * Orders ascending by distance, so the nearest geofence comes first; Double.compare puts NaN
     * after every number.
     */
    private static class DistanceComparator implements Comparator<PulsateGeofence> {
        @Override
        public int compare(PulsateGeofence lhs, PulsateGeofence rhs) {
            return Double.compare(lhs.distance, rhs.distance);
        }
    }

    @Override
    public String toString() {
        return
                "NAME: " + name + "\n" +
                "GUID: " + guid + "\n" +
                "LAT: " + lat + "\n" +
                "LNG: " + lng + "\n" +
                "RAD: " + radius + "\n" +
                "DIST: " + distance;
    }
}
