/*
 * Picks the concrete inbox item class from the object's type field, then hands the same JSON back
 * to Gson to bind as that subclass.
 */
package com.obvora.internal.util.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemTalk;

import java.lang.reflect.Type;

public class PulsateInboxItemDeserializer implements JsonDeserializer<PulsateInboxItem> {
    @Override
    public PulsateInboxItem deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = element.getAsJsonObject();

        // A missing type key makes get return null and this line throws, so every item must carry
        // the key.
        String messageType = jsonObject.get("type").getAsString();

        // The match is exact and case-sensitive; any other value, unknown ones included, is bound
        // as PulsateInboxItemTalk.
        if (messageType.equals("card"))
            return context.deserialize(jsonObject, PulsateInboxItemCard.class);
        return context.deserialize(jsonObject, PulsateInboxItemTalk.class);
    }
}
