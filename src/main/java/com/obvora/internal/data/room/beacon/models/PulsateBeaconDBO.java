/*
 * Room entity for table pulsate_beacon: each row holds only a non-null uuid string, which is also
 * its primary key.
 */
package com.obvora.internal.data.room.beacon.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "pulsate_beacon")
public class PulsateBeaconDBO {
    @PrimaryKey
    @NonNull
    public String uuid;

    public PulsateBeaconDBO(@NonNull String uuid) {
        this.uuid = uuid;
    }
}
