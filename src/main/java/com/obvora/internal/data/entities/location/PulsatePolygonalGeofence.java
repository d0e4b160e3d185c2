/*
 * Polygonal geofence read from JSON whose path is a list of [longitude, latitude] pairs, with
 * index 0 the longitude and index 1 the latitude. getPolygonCenter averages the vertices on the
 * sphere, getMaxDistanceFromCenter uses that center to get a covering radius in metres, and
 * IsInPolygon tests a point against the same vertices. startExitObservable keeps one pending
 * 10-second timer per instance in disposable and hands a geofence to a consumer on the main thread
 * when the timer fires.
 */
package com.obvora.internal.data.entities.location;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.PolyUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PulsatePolygonalGeofence extends PulsateFence {
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("guid")
    @Expose
    public String guid;
    @SerializedName("location")
    @Expose
    public List<Double> location = null;
    @SerializedName("path")
    @Expose
    public List<List<Double>> path = null;

    public Disposable disposable;

    public void startExitObservable(PulsatePolygonalGeofence polygonalGeofence,
                                          Consumer<PulsatePolygonalGeofence> consumer) {
        // While the stored subscription is still active, further calls are ignored, so repeated
        // calls do not stack timers; once it has delivered or been disposed, a new one can start.
        if(disposable != null && !disposable.isDisposed()) return;

        // Delivers the geofence to the consumer after 10 seconds
        Observable<Long> observable = Observable.timer(10, TimeUnit.SECONDS);
        // Keeping the Disposable lets a caller cancel a pending delivery with dispose(); the
        // consumer is invoked on the Android main thread.
        disposable = Observable.just(polygonalGeofence)
                .zipWith(observable, (geofence, aLong) -> geofence)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    /**
     * Turns each vertex into a unit vector, averages the vectors and converts the mean back to
     * latitude and longitude. For example, vertices at (lat 0, lng 0) and (lat 0, lng 90) give x
     * 0.5, y 0.5 and z 0, so the center is lat 0, lng 45. An empty path divides 0 by 0 and yields
     * NaN coordinates.
     */
    public Location getPolygonCenter(){
        double x = 0;
        double y = 0;
        double z = 0;
        for(List<Double> ordinate : path) {
            double latitude = ordinate.get(1) * Math.PI / 180;
            double longitude = ordinate.get(0)  * Math.PI / 180;
            x += Math.cos(latitude) * Math.cos(longitude);
            y += Math.cos(latitude) * Math.sin(longitude);
            z += Math.sin(latitude);
        }
        int total = path.size();
        x = x / total;
        y = y / total;
        z = z / total;
        double centralLongitude = Math.atan2(y, x);
        double centralSquareRoot = Math.sqrt(x * x + y * y);
        double centralLatitude = Math.atan2(z, centralSquareRoot);

        Location center = new Location("");
        center.setLatitude(centralLatitude * 180 / Math.PI);
        center.setLongitude(centralLongitude * 180 / Math.PI);
        return center;
    }

    /**
     * Returns the farthest vertex's distance from getPolygonCenter in metres, which is a radius
     * for a circle around the center that covers every vertex.
     */
    public double getMaxDistanceFromCenter(){
        double distance = 0.0;
        Location center = getPolygonCenter();
        // Each coordinate is a single [lng, lat] vertex.
        for(List<Double> coordinate : path){
            Location vertex = new Location("");
            vertex.setLatitude(coordinate.get(1));
            vertex.setLongitude(coordinate.get(0));
            if(distance < center.distanceTo(vertex)){
                distance = center.distanceTo(vertex);
            }
        }

        // Never return less than 100 metres
        if(distance > 100){

        }else{
            distance = 100;
        }

        return distance;
    }

    /**
     * Rebuilds LatLng vertices from the [lng, lat] pairs on each call; passing true makes
     * containsLocation treat edges as geodesic segments rather than rhumb lines.
     */
    public boolean IsInPolygon(Location loc){

        List<LatLng> vertices = new ArrayList<>();
        for(List<Double> ordinates : path){
            double lat = ordinates.get(1);
            double lng = ordinates.get(0);
            vertices.add(new LatLng(lat,lng));
        }

        return PolyUtil.containsLocation(
                loc.getLatitude(),
                loc.getLongitude(),
                vertices,
                true
        );

    }

    /**
     * Wraps the list in a one-element array, so a location of [1.0, 2.0] prints as Location:
     * [[1.0, 2.0]], and a null one prints as Location: [null].
     */
    public String locationToString(){
        return "Location: " + Arrays.toString(new List[]{this.location});
    }

    /**
     * Uses the same wrapping as locationToString, so the nested path gains one more pair of
     * brackets.
     */
    public String pathToString(){
        return "Path: " + Arrays.toString(new List[]{this.path});
    }

}
