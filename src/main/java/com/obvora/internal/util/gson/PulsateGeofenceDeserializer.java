/*
 * Builds a PulsateGeofence from one JSON object by reading its guid, type and name strings, an
 * integer radius and a two-element location array, with no fallback for absent keys.
 */
package com.obvora.internal.util.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.obvora.internal.data.entities.location.PulsateGeofence;

import java.lang.reflect.Type;

public class PulsateGeofenceDeserializer implements JsonDeserializer<PulsateGeofence> {
    @Override
    public PulsateGeofence deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        // The location entries are passed in reverse array order, element 1 before element 0, and
        // the last argument is a fixed 0d; any absent key makes get return null and the call
        // fails.
        return new PulsateGeofence(
                element.getAsJsonObject().get("guid").getAsString(),
                element.getAsJsonObject().get("type").getAsString(),
                element.getAsJsonObject().get("name").getAsString(),
                element.getAsJsonObject().get("radius").getAsInt(),
                element.getAsJsonObject().getAsJsonArray("location").get(1).getAsDouble(),
                element.getAsJsonObject().getAsJsonArray("location").get(0).getAsDouble(),
                0d);
    }
}
