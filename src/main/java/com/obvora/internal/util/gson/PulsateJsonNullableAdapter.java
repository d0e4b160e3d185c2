/*
 * Writes a PulsateDeviceBody as one flat JSON object, field by field, so the key names and their
 * order are fixed here instead of coming from reflection.
 */
package com.obvora.internal.util.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateDeviceBody;

import java.io.IOException;

public class PulsateJsonNullableAdapter extends TypeAdapter<PulsateDeviceBody> {
    @Override
    public void write(JsonWriter writer, PulsateDeviceBody deviceBody) throws IOException {
        writer.beginObject();

            // These eight keys are emitted without a null check, so each name is written for every
            // body and its value goes to the writer as the field holds it, null included.
            writer.name("type");
            writer.value(deviceBody.type);

            writer.name("language");
            writer.value(deviceBody.language);

            writer.name("token");
            writer.value(deviceBody.token);

            writer.name("os_version");
            writer.value(deviceBody.os_version);

            writer.name("sdk_version");
            writer.value(deviceBody.sdk_version);

            writer.name("app_version");
            writer.value(deviceBody.app_version);

            writer.name("bluetooth_state");
            writer.value(deviceBody.bluetooth_state);

            writer.name("timezone");
            writer.value(deviceBody.timezone);

            // The two permission fields are left out entirely when null, so the receiver sees no
            // key rather than a JSON null; for example, push_permission set and
            // location_permission null yields only the push_permission key.
            if (deviceBody.push_permission != null) {
                writer.name("push_permission");
                writer.value(deviceBody.push_permission);
            }

            if (deviceBody.location_permission != null) {
                writer.name("location_permission");
                writer.value(deviceBody.location_permission);
            }

        writer.endObject();
    }

    @Override
    public PulsateDeviceBody read(JsonReader reader) throws IOException {
        // Reading is not supported, only serialization
        return null;
    }
}
