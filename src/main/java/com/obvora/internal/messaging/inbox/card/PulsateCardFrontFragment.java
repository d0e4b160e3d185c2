/*
 * Shows the front of one selected inbox item as a single-row list and reacts to taps on it. The
 * item comes from the activity-scoped inbox view model. onActivityCreated puts a saved item back
 * into that model, and the observer registered in onResume copies each non-null selection into
 * mInboxItem and renders it through showCardData. The adapter's click stream feeds
 * handlePulsateInboxClickEvent, which either asks the view model to navigate or hands a call to
 * action to the utilities. Adapter subscriptions live in one CompositeDisposable that onPause and
 * onDestroy clear, so onResume subscribes again each time.
 */
package com.obvora.internal.messaging.inbox.card;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvora.R;
import com.obvora.databinding.ActivityCardFrontFragmentBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.entities.PulsateCardImpression;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxFrontResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxAttrFrontResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxInAppEventResponse;
import com.obvora.internal.messaging.inbox.PulsateInboxViewModel;
import com.obvora.internal.messaging.inbox.feed.PulsateFeedRecyclerAdapter;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedClickEvent;
import com.obvora.internal.util.PulsateCallToActionActivity;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import io.reactivex.CompletableObserver;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public final class PulsateCardFrontFragment extends Fragment {

    private static final String INBOX_ITEM_STATE = "INBOX_ITEM_STATE";
    private static final String SHOULD_OPEN_STATE = "SHOULD_OPEN_STATE";
    private static final String INBOX_ITEM_TALK_STATE = "INBOX_ITEM_TALK_STATE";

    private ActivityCardFrontFragmentBinding mBinding;
    private PulsateInboxViewModel mInboxViewModel;
    private PulsateInboxItem mInboxItem;
    private PulsateFeedRecyclerAdapter mAdapter;
    /**
     * True until the first render records the open action. It is saved and restored with the
     * fragment, so a recreated fragment does not record the open a second time.
     */
    private boolean mShouldSendOpen = true;
    /**
     * Holds the adapter subscriptions. clear() disposes them but leaves the container usable, so
     * onResume can add new ones after onPause.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The item is stored as JSON together with its type, so on restore it is read back as
        // the same type it had.
        outState.putString(INBOX_ITEM_STATE, PulsateUtils.getGson().toJson(mInboxItem));
        // onActivityCreated uses this flag to pick the class when parsing the JSON back; any item
        // that is not a talk item is read back as a card.
        outState.putBoolean(INBOX_ITEM_TALK_STATE, mInboxItem instanceof PulsateInboxItemTalk);
        outState.putBoolean(SHOULD_OPEN_STATE, mShouldSendOpen);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is scoped to the activity, so a selection made by another screen of the
        // same activity is visible here, and the item restored in onActivityCreated goes into that
        // shared model.
        mInboxViewModel = ViewModelProviders.of(getActivity()).get(PulsateInboxViewModel.class);
        // The adapter is created once per fragment instance, not once per view, so it outlives
        // view recreation and setupRecyclerView attaches it again.
        mAdapter = new PulsateFeedRecyclerAdapter(Pulsate.mPulsateDaggerComponent.application(), (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE), Pulsate.mPulsateDaggerComponent.dataManager());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        mBinding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_card_front_fragment, viewGroup, false);

        setupViewListeners();
        setupRecyclerView();
        setColors();

        return mBinding.getRoot();
    }

    private void setupViewListeners() {
        mBinding.menuBackArrow.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mBinding.activityCardFrontContent.recyclerView.setLayoutManager(layoutManager);
        mBinding.activityCardFrontContent.recyclerView.setAdapter(mAdapter);
    }

    private void setColors() {
        int color = ContextCompat.getColor(getActivity(), R.color.pulsate_back_button_color);
        Drawable backArrowIcon = mBinding.menuBackArrow.getDrawable();
        // SRC_ATOP keeps the arrow's shape from its alpha and replaces its colour with the
        // configured back-button colour.
        backArrowIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        mBinding.menuBackArrow.setImageDrawable(backArrowIcon);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs only on recreation. The parsed item is pushed into the view model, and the onResume
        // observer then renders it the same way as a fresh selection.
        if (savedInstanceState != null) {
            mShouldSendOpen = savedInstanceState.getBoolean(SHOULD_OPEN_STATE);
            Class<? extends PulsateInboxItem> itemClass = savedInstanceState.getBoolean(INBOX_ITEM_TALK_STATE)
                    ? PulsateInboxItemTalk.class : PulsateInboxItemCard.class;
            PulsateInboxItem inboxItem = PulsateUtils.getGson().fromJson(savedInstanceState.getString(INBOX_ITEM_STATE), itemClass);
            mInboxViewModel.setSelectedInboxItem(inboxItem);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.clear();
    }

    private void showCardData() {
        // Skips rendering when the fragment is no longer attached to an activity.
        if (getActivity() == null) return;

        // The open action is recorded at most once per fragment. The flag is cleared before the
        // asynchronous save starts, so another selection callback during the save sends nothing.
        if (mShouldSendOpen) {
            mShouldSendOpen = false;
            PulsateUtils pulsateUtils = Pulsate.mPulsateDaggerComponent.utils();

            if (mInboxItem instanceof PulsateInboxItemCard) {
                PulsateInboxItemCard inboxItem = (PulsateInboxItemCard) this.mInboxItem;

                // Records a "campaign" action for the card's campaign with the time in whole
                // seconds; for example, 12,345 ms becomes 12.
                pulsateUtils.saveUserAction(inboxItem.campaignGuid, "campaign", System.currentTimeMillis() / 1000)
                        .subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onComplete() {
                                // A sync is forced only when the card had unread messages, so
                                // opening a card that was already read does not trigger one.
                                if (inboxItem.userMessagesUnread != 0) {
                                    Pulsate.mPulsateDaggerComponent.pulsateManager().forceAttributeSync();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }
                        });
            }
        }

        // Sets lastInteractionAt to -1 on the received item before it is shown.
        // PulsateFeedDiffUtilCallback treats a changed lastInteractionAt as changed content.
        if (mInboxItem instanceof PulsateInboxItemCard) {
            ((PulsateInboxItemCard) this.mInboxItem).lastInteractionAt = -1L;
        } else if (mInboxItem instanceof PulsateInboxItemTalk) {
            ((PulsateInboxItemTalk) this.mInboxItem).lastInteractionAt = -1L;
        }

        // This one item becomes the adapter's whole content.
        mAdapter.setSingleItem(mInboxItem);
        mBinding.activityCardFrontContent.recyclerView.setVisibility(View.VISIBLE);
    }

    private void handlePulsateInboxClickEvent(PulsateFeedClickEvent clickEvent) {
        // Only card items react to clicks. Talk items, and event types other than reply and
        // view-more, have no effect.
        if (clickEvent.mInboxItem instanceof PulsateInboxItemCard) {
            PulsateInboxItemCard inboxItem = ((PulsateInboxItemCard) clickEvent.mInboxItem);
            
            switch (clickEvent.mEventType) {
                // Comment event
                case PulsateFeedClickEvent.EVENT_REPLY:
                    mInboxViewModel.setNavigationDestination(R.id.action_pulsateCardFrontFragment_to_pulsateCardThreadFragment);
                    break;
                // Call to action event
                case PulsateFeedClickEvent.EVENT_VIEW_MORE:
                    // With no front parts there is no call to action to run.
                    if (inboxItem.front == null) return;

                    PulsateInboxFrontResponse frontCallToAction = null;
                    // The loop does not stop at the first match, so if several parts have type
                    // "call_to_action", the last one is used.
                    for (int i = 0; i < inboxItem.front.size(); i++ ) {
                        PulsateInboxFrontResponse f = inboxItem.front.get(i);
                        if (f.type.equals("call_to_action")) {
                            frontCallToAction = f;
                        }
                    }
                    
                    if (frontCallToAction == null) return;

                    // Only the first attribute set of that part is used. It supplies the
                    // destination, the destination type and the in-app events.
                    PulsateInboxAttrFrontResponse frontCallToActionAttrs = frontCallToAction.attrs.get(0);
                    List<PulsateInboxInAppEventResponse> eventResponseList = frontCallToActionAttrs.inAppEvents;
                    // Collects just the event values. When the part has no event list, the result
                    // is an empty list rather than null.
                    List<String> inAppEvents = new ArrayList<>();

                    if (eventResponseList != null) {
                        for (int i = 0; i < eventResponseList.size(); i++) {
                            inAppEvents.add(eventResponseList.get(i).value);
                        }
                    }

                    // The call to action is always handed off with the front-of-card origin. When
                    // the destination type is "card_back", the navigation below happens in
                    // addition to this call.
                    Pulsate.mPulsateDaggerComponent.utils().handleCallToAction(
                            PulsateCallToActionActivity.CTAOrigin.FRONT_OF_CARD,
                            inboxItem.campaignGuid,
                            "0",
                            frontCallToActionAttrs.destination,
                            frontCallToActionAttrs.destinationType,
                            inAppEvents);

                    // Comparing from the constant side means a null destination type simply skips
                    // the navigation.
                    if ("card_back".equals(frontCallToActionAttrs.destinationType)) {
                        mInboxViewModel.setNavigationDestination(R.id.action_pulsateCardFrontFragment_to_pulsateCardBackFragment);
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each non-null selection replaces mInboxItem and renders again. Nulls are ignored, so the
        // last shown item stays on screen.
        mInboxViewModel.getSelectedInboxItemLiveData().observe(getViewLifecycleOwner(), inboxItem -> {
            if (inboxItem == null) {
                return;
            }

            mInboxItem = inboxItem;
            showCardData();
        });

        // Subscribing here rather than in onCreate matters because onPause clears these
        // subscriptions; each resume subscribes afresh, and the disposable goes into the composite
        // as soon as it arrives.
        mAdapter.getOnClickEvents().subscribe(new Observer<PulsateFeedClickEvent>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(PulsateFeedClickEvent value) {
                handlePulsateInboxClickEvent(value);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });

        mAdapter.getCardImpressionEvents().subscribe(new Observer<PulsateCardImpression>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(PulsateCardImpression value) {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposing here stops click handling while the fragment is not in the foreground.
        mCompositeDisposable.clear();
    }
}
