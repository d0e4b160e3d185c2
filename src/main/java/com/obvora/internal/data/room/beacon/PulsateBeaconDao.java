/*
 * Declares the Room data access operations for two beacon tables: pulsate_active_beacon, whose
 * rows are deleted by matching all three id columns, and pulsate_beacon, which holds one uuid per
 * row. The writes are plain blocking calls. Both reads return a Single that runs its query only
 * when subscribed.
 */
package com.obvora.internal.data.room.beacon;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.obvora.internal.data.room.beacon.models.PulsateActiveBeaconDBO;
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface PulsateBeaconDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertActiveBeacon(PulsateActiveBeaconDBO beacon);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBeacons(List<PulsateBeaconDBO> pulsateBeacon);

    @Query("DELETE FROM pulsate_active_beacon WHERE id1=:param1 AND id2=:param2 AND id3=:param3")
    void deleteActiveBeacon(String param1, String param2, String param3);

    @Query("DELETE FROM pulsate_beacon")
    void deleteAllBeacons();

    @Query("SELECT * FROM pulsate_active_beacon")
    Single<List<PulsateActiveBeaconDBO>> getAllActiveBeacons();

    @Query("SELECT * FROM pulsate_beacon")
    Single<List<PulsateBeaconDBO>> getAllBeacons();
}
