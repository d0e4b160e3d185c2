/*
 * Mutable snapshot of the paged inbox feed, which the view model keeps, edits in place and
 * republishes through LiveData.
 */
package com.obvora.internal.messaging.inbox.feed.model;

import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.eventbus.inbox.PulsateConnectionErrorEvent;

import java.util.List;

public class PulsateFeedState {
   public int mCurrentPage;
   public List<PulsateInboxItem> mInboxItems;
   public boolean mNoMoreData;
   /**
    * Non-null when the last request failed, and while it is set getMoreFeedItems will not page
    * further.
    */
   public PulsateConnectionErrorEvent mPulsateConnectionErrorEvent;

   public PulsateFeedState(int currentPage, List<PulsateInboxItem> inboxItems, boolean noMoreData, PulsateConnectionErrorEvent pulsateConnectionErrorEvent) {
      this.mCurrentPage = currentPage;
      this.mInboxItems = inboxItems;
      this.mNoMoreData = noMoreData;
      this.mPulsateConnectionErrorEvent = pulsateConnectionErrorEvent;
   }
}
