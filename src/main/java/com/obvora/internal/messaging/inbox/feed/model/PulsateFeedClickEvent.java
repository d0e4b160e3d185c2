/*
 * Carries one user action on a feed item to the view model: the item, its list position and an
 * event-type code from the constants below.
 */
package com.obvora.internal.messaging.inbox.feed.model;

import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;

public class PulsateFeedClickEvent {

   public static final int EVENT_UNKNOWN = 0;
   /**
    * The codes count up from zero, and the view model's switch ignores EVENT_UNKNOWN.
    */
   public static final int EVENT_DELETE = EVENT_UNKNOWN + 1;
   public static final int EVENT_REPLY = EVENT_DELETE + 1;
   public static final int EVENT_VIEW_MORE = EVENT_REPLY + 1;

   public final PulsateInboxItem mInboxItem;
   public final int mPosition;
   public final int mEventType;

   public PulsateFeedClickEvent(PulsateInboxItem pulsateInboxItem, int position, int eventType) {
      this.mInboxItem = pulsateInboxItem;
      this.mPosition = position;
      this.mEventType = eventType;
   }
}
