/*
 * Chooses a notification subclass from which of three short keys the payload contains, then lets
 * Gson bind the whole object as that subclass. An object with none of the keys becomes a plain
 * PulsateNotification.
 */
package com.obvora.internal.util.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.obvora.internal.messaging.fcm.notification.PulsateCardNotification;
import com.obvora.internal.messaging.fcm.notification.PulsateCardTalkNotification;
import com.obvora.internal.messaging.fcm.notification.PulsateNotification;
import com.obvora.internal.messaging.fcm.notification.PulsateSimpleNotification;
import com.obvora.internal.messaging.fcm.notification.PulsateTalkNotification;

import java.lang.reflect.Type;

public class PulsateNotificationDeserializer implements JsonDeserializer<PulsateNotification> {
    /**
     * These are the three keys whose presence decides the subclass: destination type, talk guid
     * and campaign guid.
     */
    private final String NOTIFICATION_DESTINATION_TYPE = "dt";
    private final String NOTIFICATION_TALK_GUID = "tg";
    private final String NOTIFICATION_CAMPAIGN_GUID = "cg";

    @Override
    public PulsateNotification deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = element.getAsJsonObject();

        // get returns null only when a key is absent; a key present with a JSON null value yields
        // JsonNull and still counts as present below.
        JsonElement destinationJsonElement = jsonObject.get(NOTIFICATION_DESTINATION_TYPE);
        JsonElement talkJsonElement = jsonObject.get(NOTIFICATION_TALK_GUID);
        JsonElement campaignJsonElement = jsonObject.get(NOTIFICATION_CAMPAIGN_GUID);

        // Order matters: dt wins over the rest, so dt plus tg gives a simple notification, and the
        // tg-and-cg case must come before the single-key checks or tg alone would claim it.
        if (destinationJsonElement != null) // we have our PulsateSimpleNotification
            return context.deserialize(jsonObject, PulsateSimpleNotification.class);
        else if (talkJsonElement != null && campaignJsonElement != null) // we have our PulsateCardTalkNotification
            return context.deserialize(jsonObject, PulsateCardTalkNotification.class);
        else if (talkJsonElement != null) // we have our PulsateTalkNotification
            return context.deserialize(jsonObject, PulsateTalkNotification.class);
        else if (campaignJsonElement != null) // we have our PulsateCardNotification
            return context.deserialize(jsonObject, PulsateCardNotification.class);
        else // we have our generic pulsate notification with nothing attached
            return context.deserialize(jsonObject, PulsateNotification.class);
    }
}
