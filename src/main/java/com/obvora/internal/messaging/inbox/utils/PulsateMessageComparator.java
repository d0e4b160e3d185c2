/*
 * Orders inbox items oldest first by creation time, reading each item as a message response.
 */
package com.obvora.internal.messaging.inbox.utils;

import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateMessageResponse;

import java.util.Comparator;

public class PulsateMessageComparator implements Comparator< PulsateInboxItem > {

    @Override
    public int compare( PulsateInboxItem inboxItem1, PulsateInboxItem inboxItem2 ) {
        // These casts throw ClassCastException for any item that is not a PulsateMessageResponse,
        // so this comparator only works on lists holding message responses alone.
        PulsateMessageResponse messageResponse1 = ( PulsateMessageResponse ) inboxItem1;
        PulsateMessageResponse messageResponse2 = ( PulsateMessageResponse ) inboxItem2;
        // createdAt values 50 and 80 give signum(-30) = -1, so the older message sorts first.
        return Long.signum( messageResponse1.createdAt - messageResponse2.createdAt );
    }
}
