/*
 * Mirrors the inbox item deserializer on output: the item's type string decides whether Gson
 * writes it with the card subclass's fields or the talk subclass's fields.
 */
package com.obvora.internal.util.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemTalk;

import java.lang.reflect.Type;

public class PulsateInboxItemSerializer implements JsonSerializer<PulsateInboxItem> {
    @Override
    public JsonElement serialize(PulsateInboxItem inboxItem, Type type, JsonSerializationContext context) {
        // Anything but exactly "card" is written as a talk item, and a null type throws here.
        if (inboxItem.type.equals("card"))
            return context.serialize(inboxItem, PulsateInboxItemCard.class);
        return context.serialize(inboxItem, PulsateInboxItemTalk.class);
    }
}
