/*
 * Orders inbox items newest first by their lastInteractionAt value.
 */
package com.obvora.internal.messaging.inbox.utils;

import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;

import java.util.Comparator;

public class PulsateInboxComparator implements Comparator<PulsateInboxItem> {
    @Override
    public int compare(PulsateInboxItem inboxItem1, PulsateInboxItem inboxItem2) {
        // The operands are reversed for descending order: values 100 and 200 give signum(100) = 1,
        // so the 200 item sorts first.
        return Long.signum((inboxItem2.lastInteractionAt - inboxItem1.lastInteractionAt));
    }
}
