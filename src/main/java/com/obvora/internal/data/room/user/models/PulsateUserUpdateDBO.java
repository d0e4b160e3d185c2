/*
 * Holds one queued user-property change as a plain record. The database layer fills and reads it
 * through the public fields, and the constructor stores each argument as given, with no checks or
 * conversion.
 */
package com.obvora.internal.data.room.user.models;

import androidx.annotation.NonNull;

/**
 * Row of the pulsate_user_update table: a queued change of one user property, keyed by its name,
 * so a later change of the same property replaces the earlier one. type is the action (update,
 * increment, decrement), valueType the type of the value.
 */
public class PulsateUserUpdateDBO {

    @NonNull
    public String key;
    public String type;
    public String value;
    public String valueType;
    /**
     * Boxed, so a row can hold null here.
     */
    public Long occuredAt;

    public PulsateUserUpdateDBO(@NonNull String key, String type, String value, String valueType, Long occuredAt) {
        this.key = key;
        this.type = type;
        this.value = value;
        this.valueType = valueType;
        this.occuredAt = occuredAt;
    }
}
