/*
 * Orders card front parts by ascending integer position, so the lowest position comes first after
 * sorting.
 */
package com.obvora.internal.messaging.inbox.utils;

import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxFrontResponse;

import java.util.Comparator;

public class PulsateCardPartComparator implements Comparator< PulsateInboxFrontResponse > {

    /**
     * Sort compared by the position property
     */
    @Override
    public int compare( PulsateInboxFrontResponse part1, PulsateInboxFrontResponse part2 ) {
        // Positions 3 and 7 give signum(-4) = -1, so part1 sorts first; equal positions give 0 and
        // keep their relative order in a stable sort.
        return Integer.signum( part1.position - part2.position );
    }
}
