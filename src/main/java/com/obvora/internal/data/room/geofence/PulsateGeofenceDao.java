/*
 * Declares Room data access for three geofence tables: active geofences, geofences and polygon
 * geofences. Each table has a replacing insert, a delete-all and a select-all. Writes run
 * synchronously on the caller's thread, while reads return an RxJava Single that runs its query
 * only when subscribed.
 */
package com.obvora.internal.data.room.geofence;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.obvora.internal.data.room.geofence.models.PulsateActiveGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsatePolygonGeofenceDBO;

import io.reactivex.Single;

import java.util.List;

/**
 * A row that conflicts on a key is replaced rather than rejected. Unlike the other two reads, the
 * polygon read yields one object instead of a list, and its Single fails on an empty table.
 */
@Dao
public interface PulsateGeofenceDao {
    //Save active geofence
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertActiveGeofence(PulsateActiveGeofenceDBO activeGeofence);

    //Save all geofences
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertGeofences(List<PulsateGeofenceDBO> geofences);

    //Save polygon geofence
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertPolygonGeofences(PulsatePolygonGeofenceDBO geofences);

    //Delete all active geofences
    @Query("DELETE FROM pulsate_active_geofence")
    void deleteAllActiveGeofences();

    //Delete all geofences
    @Query("DELETE FROM pulsate_geofence")
    void deleteAllGeofences();

    //Delete all polygon geofences
    @Query("DELETE FROM pulsate_polygon_geofence")
    void deleteAllPolygonGeofences();

    //get all active geofences
    @Query("SELECT * FROM pulsate_active_geofence")
    Single<List<PulsateActiveGeofenceDBO>> getAllActiveGeofences();

    //get all geofences
    @Query("SELECT * FROM pulsate_geofence")
    Single<List<PulsateGeofenceDBO>> getAllGeofences();

    //get all polygon geofences
    @Query("SELECT * FROM pulsate_polygon_geofence")
    Single<PulsatePolygonGeofenceDBO> getAllPolygonGeofences();
}
