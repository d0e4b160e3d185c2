/*
 * Holds the inbox feed for the UI. It loads the first page, appends further pages, refreshes
 * single items and reacts to delete, reply and view-more clicks. Every change mutates the one
 * shared PulsateFeedState and republishes it through the inbox-state LiveData. A refreshing flag
 * and a loading-marker item in the list stop fetches from overlapping, and navigation requests go
 * out through a one-shot LiveEvent. Paging, item updates and list edits only take effect after
 * getFeedItems has produced a state, and each subscription is kept so onCleared can dispose it.
 */
package com.obvora.internal.messaging.inbox.feed.model;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.hadilq.liveevent.LiveEvent;
import com.obvora.R;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemEnd;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemLoading;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxFrontResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxAttrFrontResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxInAppEventResponse;
import com.obvora.internal.messaging.inbox.utils.PulsateInboxComparator;
import com.obvora.internal.util.PulsateCallToActionActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PulsateFeedViewModel extends ViewModel {

   /**
    * The single state object shared by every method; it is null until the first page arrives.
    */
   private PulsateFeedState mPulsateFeedState;

   private MutableLiveData<Boolean> mIsRefreshingLiveData = new MutableLiveData<>();
   private MutableLiveData<PulsateFeedState> mInboxStateLiveData = new MutableLiveData<>();

   private final LiveEvent<Pair<PulsateInboxItem, Integer>> mDestinationLiveEvent = new LiveEvent<>();
   /**
    * Exposes the LiveEvent under the MutableLiveData type, so observers get each navigation once
    * instead of having it replayed when they re-subscribe.
    */
   private MutableLiveData<Pair<PulsateInboxItem, Integer>> mNavigationDestinationLiveData = mDestinationLiveEvent;

   /**
    * Sentinel row appended while a page request is in flight; the same instance is added and later
    * removed, so contains and remove match it.
    */
   private final PulsateInboxItemLoading mPulsateInboxItemLoading = new PulsateInboxItemLoading();

   /**
    * Sentinel row appended once the last page is known, which stops further paging.
    */
   private final PulsateInboxItemEnd mPulsateInboxItemEnd = new PulsateInboxItemEnd();

   private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
   private final PulsateDataManager mPulsateDataManager;

   public PulsateFeedViewModel() {
      mPulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager();
   }

   public LiveData<Boolean> getIsRefreshingLiveData() {
      return mIsRefreshingLiveData;
   }

   public LiveData<PulsateFeedState> getInboxStateLiveData() {
      return mInboxStateLiveData;
   }

   public LiveData<Pair<PulsateInboxItem, Integer>> getNavigationDestinationLiveData() {
      return mNavigationDestinationLiveData;
   }

   /**
    * Loads the first page of the feed
    */
   public void getFeedItems() {
      // getValue is null until the first refresh, so the null check comes before unboxing.
      if (mIsRefreshingLiveData.getValue() != null && mIsRefreshingLiveData.getValue()) {
         // Already refreshing/getting initial items
         return;
      }

      // A loading marker in the list means a page request is still running, and a first-page load
      // would race with it.
      if (mPulsateFeedState != null && mPulsateFeedState.mInboxItems.contains(mPulsateInboxItemLoading)) {
         // Already loading more items
         return;
      }

      // Set before subscribing, so a second call made before the response returns early.
      mIsRefreshingLiveData.setValue(true);

      mPulsateDataManager.getFeedForCurrentUser()
         .subscribe(new PulsateRequestObserver<PulsateFeedState>() {

            @Override
            public void onSubscribe(Disposable d) {
               mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(PulsateFeedState pulsateFeedState) {
               // Replaces the whole state, which drops any pages appended earlier and any markers
               // in the old list.
               mPulsateFeedState = pulsateFeedState;
               mIsRefreshingLiveData.setValue(false);
               mInboxStateLiveData.setValue(mPulsateFeedState);

           }
         });
   }

   public void getMoreFeedItems() {
      if (mIsRefreshingLiveData.getValue() != null && mIsRefreshingLiveData.getValue()) {
         // Already refreshing/getting initial items
         return;
      }

      // Paging needs a loaded first page to know the current page number, and it stops after a
      // connection error.
      if (mPulsateFeedState == null || mPulsateFeedState.mPulsateConnectionErrorEvent != null) {
         // No feed loaded yet, or the last request failed
         return;
      }

      if (mPulsateFeedState.mInboxItems.contains(mPulsateInboxItemLoading)) {
         // Already loading more items
         return;
      }

      // The end marker is only added once a short or final page has been seen.
      if (mPulsateFeedState.mInboxItems.contains(mPulsateInboxItemEnd)) {
         // Reached end of feed, don't get more items
         return;
      }

      // Add loading item to end of items
      mPulsateFeedState.mInboxItems.add(mPulsateInboxItemLoading);
      // Publishing here lets the UI show the loading row before the request starts.
      mInboxStateLiveData.setValue(mPulsateFeedState);

      // Asks for the page after the last one merged; for example, after page 2 it requests page 3.
      mPulsateDataManager.getMoreFeedItems(mPulsateFeedState.mCurrentPage + 1)
         .subscribe(new PulsateRequestObserver<PulsateFeedState>() {

            @Override
            public void onSubscribe(Disposable d) {
               mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(PulsateFeedState pulsateFeedState) {
               // The response is merged into the existing state rather than replacing it, so the
               // already published list object keeps its earlier items.
               mPulsateFeedState.mCurrentPage = pulsateFeedState.mCurrentPage;
               mPulsateFeedState.mNoMoreData = pulsateFeedState.mNoMoreData;
               mPulsateFeedState.mPulsateConnectionErrorEvent = pulsateFeedState.mPulsateConnectionErrorEvent;
               mPulsateFeedState.mInboxItems.addAll(pulsateFeedState.mInboxItems);
               // The loading marker is removed after the new items are appended, so it never stays
               // in the middle of the list.
               mPulsateFeedState.mInboxItems.remove(mPulsateInboxItemLoading);

               // For example, a 7-item page ends the feed even when the server did not set
               // noMoreData, while a full 10-item page leaves paging open.
               if (mPulsateFeedState.mNoMoreData || pulsateFeedState.mInboxItems.size() < 10) {
                  // A page shorter than 10 items is the last one
                  mPulsateFeedState.mNoMoreData = true;
                  mPulsateFeedState.mInboxItems.add(mPulsateInboxItemEnd);
               }

               mInboxStateLiveData.setValue(mPulsateFeedState);
            }

         });
   }

   /**
    * Fetches an inbox item by guid and replaces it in the feed, or inserts it at the top
    *
    * @param guid Guid of either the card, or the talk channel
    * @param type talk or card
    */
   public void updateFeedItem(String guid, String type, boolean setAsRead) {
      // Without a loaded list there is nothing to update into, and empty guids or a guid of "-1"
      // are skipped without a request.
      if (mPulsateFeedState == null || mPulsateFeedState.mInboxItems == null || guid == null || guid.isEmpty() || guid.equals("-1")) {
         return;
      }

      mPulsateDataManager.getInboxItem(guid, type,
         new PulsateRequestObserver<PulsateInboxItem>() {

            @Override
            public void onSubscribe(Disposable d) {
               super.onSubscribe(d);
               mCompositeDisposable.add(d);

            }

            @Override
            public void onNext(PulsateInboxItem inboxItem) {
               super.onNext(inboxItem);
               // Only items of the same type are compared, and the matching item is found by guid;
               // the cast on each branch relies on type "talk" or "card" matching the subclass.
               for (PulsateInboxItem pulsateInboxItem : mPulsateFeedState.mInboxItems) {
                  if (pulsateInboxItem.type.equals("talk") && inboxItem.type.equals("talk")) {
                     PulsateInboxItemTalk pulsateInboxItemTalk = (PulsateInboxItemTalk) pulsateInboxItem;
                     PulsateInboxItemTalk newInboxItemTalk = (PulsateInboxItemTalk) inboxItem;
                     if (pulsateInboxItemTalk.guid.equals(newInboxItemTalk.guid)) {
                        // The return stops the loop right after refreshItem changes the list, so
                        // iteration never continues over a modified list.
                        refreshItem(pulsateInboxItem, inboxItem);
                        return;
                     }
                  } else if (pulsateInboxItem.type.equals("card") && inboxItem.type.equals("card")) {
                     PulsateInboxItemCard pulsateInboxItemCard = (PulsateInboxItemCard) pulsateInboxItem;
                     PulsateInboxItemCard newInboxItemCard = (PulsateInboxItemCard) inboxItem;
                     if (pulsateInboxItemCard.guid.equals(newInboxItemCard.guid)) {
                        refreshItem(pulsateInboxItem, inboxItem);
                        return;
                     }
                  }
               }

               // No existing item matched, so the fetched item is treated as new.
               refreshItem(null, inboxItem);
            }

            private void refreshItem(PulsateInboxItem toReplace, PulsateInboxItem newInboxItem) {
               if (setAsRead) {
                  // Zeroed before insertion, so the feed shows no unread count for an item the
                  // user has just read.
                  newInboxItem.userMessagesUnread = 0;
               }

               if (toReplace == null) {
                  // A new item goes to the top without sorting.
                  mPulsateFeedState.mInboxItems.add(0, newInboxItem);
                  mInboxStateLiveData.setValue(mPulsateFeedState);

               } else {
                  int indexToReplace = mPulsateFeedState.mInboxItems.indexOf(toReplace);
                  mPulsateFeedState.mInboxItems.set(indexToReplace, newInboxItem);

                  // The refreshed item may now belong elsewhere, for example after a newer
                  // message, so the whole list is re-sorted with PulsateInboxComparator.
                  Collections.sort(mPulsateFeedState.mInboxItems, new PulsateInboxComparator());

                  mInboxStateLiveData.setValue(mPulsateFeedState);

               }
            }

         });
   }

   /**
    * Cards handle delete, reply and view-more clicks, talk items handle only delete and reply, and
    * any other item type or event code does nothing.
    */
   public void handlePulsateInboxClickEvent(PulsateFeedClickEvent pulsateFeedClickEvent) {
      if (pulsateFeedClickEvent.mInboxItem instanceof PulsateInboxItemCard) {
         PulsateInboxItemCard pulsateInboxItemCard = (PulsateInboxItemCard) pulsateFeedClickEvent.mInboxItem;
         switch (pulsateFeedClickEvent.mEventType) {
            case PulsateFeedClickEvent.EVENT_DELETE:
               // Cards are archived by their campaignGuid, while talk items below use their own
               // guid.
               archiveFeedItem(pulsateInboxItemCard, pulsateFeedClickEvent.mPosition, pulsateInboxItemCard.campaignGuid, "card");
               break;
            case PulsateFeedClickEvent.EVENT_REPLY:
               onReplyClickFeedItem(pulsateFeedClickEvent.mPosition);
               // The Integer in the pair is the navigation action id the observer follows.
               setNavigationDestination(new Pair<>(pulsateInboxItemCard, R.id.action_pulsateFeedFragment_to_pulsateCardThreadFragment));
               break;
            case PulsateFeedClickEvent.EVENT_VIEW_MORE:
               onViewMoreClickFeedItem(pulsateFeedClickEvent.mPosition);
               break;
         }

      } else if (pulsateFeedClickEvent.mInboxItem instanceof PulsateInboxItemTalk) {
         PulsateInboxItemTalk pulsateInboxItemTalk = (PulsateInboxItemTalk) pulsateFeedClickEvent.mInboxItem;
         switch (pulsateFeedClickEvent.mEventType) {
            case PulsateFeedClickEvent.EVENT_DELETE:
               archiveFeedItem(pulsateInboxItemTalk, pulsateFeedClickEvent.mPosition, pulsateInboxItemTalk.guid, "talk");
               break;
            case PulsateFeedClickEvent.EVENT_REPLY:
               onReplyClickFeedItem(pulsateFeedClickEvent.mPosition);
               setNavigationDestination(new Pair<>(pulsateInboxItemTalk, R.id.action_pulsateFeedFragment_to_pulsateThreadFragment));
               break;
         }
      }
   }

   private void setNavigationDestination(Pair<PulsateInboxItem, Integer> navigationDestination) {
      mDestinationLiveEvent.setValue(navigationDestination);
   }

   private void onReplyClickFeedItem(int position) {
      // This only republishes the current state; the check skips it when no list is loaded.
      if (mPulsateFeedState == null || mPulsateFeedState.mInboxItems == null || mPulsateFeedState.mInboxItems.size() < position) {
         return;
      }

      mInboxStateLiveData.setValue(mPulsateFeedState);
   }

   private void onViewMoreClickFeedItem(int position) {
      if (mPulsateFeedState == null || mPulsateFeedState.mInboxItems == null || mPulsateFeedState.mInboxItems.size() <= position) {
         return;
      }

      // The cast assumes the item at this position is a card, which holds when the click came from
      // the card branch with an up-to-date position.
      PulsateInboxItemCard pulsateInboxItemCard = (PulsateInboxItemCard) mPulsateFeedState.mInboxItems.get(position);

      // Mark as read
      pulsateInboxItemCard.isCampaignUnread = false;

      // handle CTA click
      handleViewMoreCTA(pulsateInboxItemCard);

      // Republished so the UI drops the unread styling set just above.
      mInboxStateLiveData.setValue(mPulsateFeedState);
   }

   private void handleViewMoreCTA(PulsateInboxItemCard pulsateInboxItemCard) {
      if (pulsateInboxItemCard.front == null) {
         return;
      }

      PulsateInboxFrontResponse callToAction = null;
      // The loop does not break, so when several parts are calls to action the last one is used.
      for (int i = 0; i < pulsateInboxItemCard.front.size(); i++) {
         PulsateInboxFrontResponse frontResponse = pulsateInboxItemCard.front.get(i);
         if (frontResponse.type.equals("call_to_action")) {
            callToAction = frontResponse;
         }
      }

      if (callToAction == null) {
         return;
      }

      // Only the first attrs entry supplies the destination and in-app events.
      PulsateInboxAttrFrontResponse attr = callToAction.attrs.get(0);

      List<PulsateInboxInAppEventResponse> inAppEvents = attr.inAppEvents;

      // Collects the value of each in-app event, and stays empty when there are none.
      List<String> inAppEventValues = new ArrayList<>();
      if (inAppEvents != null) {
         for (int i = 0; i < inAppEvents.size(); i++) {
            PulsateInboxInAppEventResponse pulsateInboxInAppEventResponse = inAppEvents.get(i);
            inAppEventValues.add(pulsateInboxInAppEventResponse.value);
         }
      }

      Pulsate.mPulsateDaggerComponent.utils()
         .handleCallToAction(PulsateCallToActionActivity.CTAOrigin.FRONT_OF_CARD, pulsateInboxItemCard.campaignGuid, "0",
            attr.destination, attr.destinationType, inAppEventValues);

      // A card_back destination also opens the card-back screen in addition to the shared
      // call-to-action handling.
      if (attr.destinationType.equals("card_back")) {
         setNavigationDestination(new Pair<>(pulsateInboxItemCard, R.id.action_pulsateFeedFragment_to_pulsateCardBackFragment));
      }
   }

   /**
    * @param position Current active index
    */
   private void archiveFeedItem(PulsateInboxItem pulsateInboxItem, int position, String guid, String type) {
      // The archive request goes out before the local checks, so the item is archived even when
      // the local list cannot be updated.
      mPulsateDataManager.archiveInboxItem(guid, type);
      if (mPulsateFeedState == null || mPulsateFeedState.mInboxItems == null || mPulsateFeedState.mInboxItems.size() <= position) {
         return;
      }

      // The item is only removed when the one at the position has the same guid, which guards
      // against a stale position removing the wrong row.
      if (mPulsateFeedState.mInboxItems.get(position).guid.equals(pulsateInboxItem.guid)) {
         mPulsateFeedState.mInboxItems.remove(position);
      }

      mInboxStateLiveData.setValue(mPulsateFeedState);

      // Few items left, load the next page
      if (!mPulsateFeedState.mInboxItems.isEmpty() && mPulsateFeedState.mInboxItems.size() <= 3) {
         getMoreFeedItems();
      }
   }

   @Override
   protected void onCleared() {
      super.onCleared();

      // Disposes every running request, so no callback changes state or LiveData after the
      // ViewModel is cleared.
      mCompositeDisposable.clear();
   }
}
