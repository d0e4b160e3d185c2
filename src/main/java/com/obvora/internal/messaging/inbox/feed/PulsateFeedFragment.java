/*
 * Shows the inbox feed as a pull-to-refresh list whose contents come from a feed view model scoped
 * to the host activity. onCreate fetches the managers from the static Dagger component and starts
 * the first load. onCreateView inflates the binding and then builds the views, listeners, colors
 * and adapter; onResume and onDestroy later use that adapter. Each onResume registers with
 * EventBus, observes the refresh, feed-state and navigation LiveData, and subscribes to the
 * adapter's click and impression streams; onPause undoes every one of these. Navigation is
 * requested by writing the selected item and an action id into the shared inbox view model.
 */
package com.obvora.internal.messaging.inbox.feed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.obvora.R;
import com.obvora.databinding.ActivityInboxFragmentBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.entities.PulsateCardImpression;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.eventbus.inbox.PulsateConnectionErrorEvent;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.messaging.inbox.PulsateInboxViewModel;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedClickEvent;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedState;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedViewModel;
import com.obvora.internal.pulsate.managers.PulsateManager;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PulsateFeedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in setupRecyclerView during onCreateView; onResume, onDestroyView and onDestroy
     * dereference it, so it must exist before any of them run.
     */
    private PulsateFeedRecyclerAdapter mAdapter;
    private ActivityInboxFragmentBinding mBinding;
    /**
     * Refers to the no-connection snackbar while one is shown; the connection handlers dismiss it
     * and reset this to null once connectivity is back.
     */
    private Snackbar mInternetSnackbar;

    private PulsateManager mPulsateManager;
    private PulsateInboxManager mPulsateInboxManager;

    /**
     * Last layout-manager scroll state; written by hideRecyclerView and read back by
     * showRecyclerView.
     */
    private Parcelable mListState;
    /**
     * Guards the fade helpers so each show or hide runs once per transition; starts false because
     * setupRecyclerView leaves the list INVISIBLE.
     */
    private boolean mIsRecyclerViewVisible = false;

    private PulsateFeedViewModel mFeedViewModel;
    private PulsateInboxViewModel mInboxViewModel;

    /**
     * While true, the scroll listener returns before checking for the end of the list, so no
     * further page is requested.
     */
    private boolean blockScrolling = false;
    /**
     * Mirrors the settings flag for the create-thread button; while false, scrolling no longer
     * hides or shows that button.
     */
    private boolean mIsThreadButtonEnabled = true;

    /**
     * Static, so a scroll position saved by one fragment instance is restored by the next instance
     * that fades its list in.
     */
    private static Bundle mBundleRecyclerViewState;
    private final String KEY_RECYCLER_STATE = "recycler_state";

    /**
     * Holds the adapter-stream and timer subscriptions; clear() disposes them but keeps the
     * container usable, so the next onResume can add new ones.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    // ====================================================================================================
    // Lifecycle
    // ====================================================================================================

    /**
     * Fragment lifecycle - onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the static Dagger component to be set before this fragment is created.
        mPulsateManager = Pulsate.mPulsateDaggerComponent.pulsateManager();
        mPulsateInboxManager = Pulsate.mPulsateDaggerComponent.inboxManager();

        // Both view models are scoped to the activity, so their state outlives this fragment's
        // view and can be read by other fragments of the same activity.
        mInboxViewModel = ViewModelProviders.of(getActivity()).get(PulsateInboxViewModel.class);

        mFeedViewModel = ViewModelProviders.of(getActivity()).get(PulsateFeedViewModel.class);

        // Starts the first page load before any view exists; the result reaches the UI through the
        // LiveData observed in onResume.
        mFeedViewModel.getFeedItems();
    }

    /**
     * Fragment lifecycle - onCreateView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must exist before the setup helpers below, since each of them works through
        // mBinding.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.activity_inbox_fragment, container, false);

        setupViews();
        setupViewListeners();
        setColors();
        setupRecyclerView();

        return mBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so connection events reach the fragment
        // only while it is resumed, and registration never happens twice in a row.
        EventBus.getDefault().register(this);

        final PulsateFeedFragment thisContext = this;

        // These observers are added on every resume with the view lifecycle owner and removed
        // again in onPause.
        mFeedViewModel.getIsRefreshingLiveData().observe(getViewLifecycleOwner(), (Boolean isRefreshing) -> {
            thisContext.handleIsRefreshingState(isRefreshing);
        });

        // Each feed state first updates the connection snackbar, then fills the list or shows the
        // empty layout.
        mFeedViewModel.getInboxStateLiveData().observe(getViewLifecycleOwner(), (PulsateFeedState state) -> {
            handleConnectionErrorState(state.mPulsateConnectionErrorEvent);
            handleInboxState(state.mCurrentPage, state.mInboxItems);
        });

        // The pair holds the tapped item and a navigation action id; an incomplete pair is ignored
        // rather than half-applied.
        mFeedViewModel.getNavigationDestinationLiveData().observe(getViewLifecycleOwner(), (Pair<PulsateInboxItem, Integer> navDestination) -> {
            if(navDestination == null || navDestination.first == null || navDestination.second == null) {
                return;
            }

            mInboxViewModel.setSelectedInboxItem(navDestination.first);
            mInboxViewModel.setNavigationDestination(navDestination.second);
        });

        // A fresh subscription is made on every resume; its disposable goes into the composite, so
        // the clear() in onPause ends it.
        mAdapter.getOnClickEvents().subscribe(new Observer<PulsateFeedClickEvent>() {

            @Override
            public void onSubscribe(Disposable disposable) {
                mCompositeDisposable.add(disposable);
            }

            @Override
            public void onNext(PulsateFeedClickEvent clickEvent) {
                mFeedViewModel.handlePulsateInboxClickEvent(clickEvent);
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });

        // Impressions gathered by the adapter are handed to the inbox manager, whose list is
        // emptied in onDestroy.
        mAdapter.getCardImpressionEvents().subscribe(new Observer<PulsateCardImpression>() {

            @Override
            public void onSubscribe(Disposable disposable) {
                mCompositeDisposable.add(disposable);
            }

            @Override
            public void onNext(PulsateCardImpression cardImpression) {
                mPulsateInboxManager.addCardImpression(cardImpression);
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });

        // Fades the list in after 50 ms, restoring any saved scroll position; this does nothing if
        // the list is already marked visible.
        showRecyclerView();
    }

    @Override
    public void onPause() {
        super.onPause();

        mCompositeDisposable.clear();

        mFeedViewModel.getIsRefreshingLiveData().removeObservers(getViewLifecycleOwner());
        mFeedViewModel.getInboxStateLiveData().removeObservers(getViewLifecycleOwner());
        mFeedViewModel.getNavigationDestinationLiveData().removeObservers(getViewLifecycleOwner());

        // Resets both spinners so a refresh still running at pause time is not left showing; the
        // refreshing observer sets them again after resume.
        mBinding.activityInboxContent.aicProgressBar.setVisibility(View.GONE);
        mBinding.activityInboxContent.aicSwipeRefreshLayout.setRefreshing(false);

        EventBus.getDefault().unregister(this);

        // Saves the scroll position into the static bundle and fades the list out, ready for the
        // restore in showRecyclerView.
        hideRecyclerView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mCompositeDisposable.clear();
        mAdapter.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mCompositeDisposable.clear();
        mAdapter.clear();
        // Destroying the fragment discards impressions that have not been handed off and lets the
        // inbox manager clean up its state.
        mPulsateInboxManager.clearCardImpressionList();
        mPulsateInboxManager.cleanup();
        // Destroying the feed, other than for a configuration change, also ends the hosting activity.
        if (!getActivity().isChangingConfigurations()) {
            getActivity().finish();
        }
    }

    // ====================================================================================================
    // Helpers
    // ====================================================================================================

    /**
     * Sets up the views.
     */
    private void setupViews() {

        // This fragment is the refresh listener, so a pull on the list calls onRefresh.
        this.mBinding.activityInboxContent.aicSwipeRefreshLayout.setOnRefreshListener(this);
        this.mBinding.activityInboxContent.aicSwipeRefreshLayout.setColorSchemeResources(android.R.color.black, android.R.color.darker_gray, android.R.color.white, android.R.color.black);

        this.mBinding.aifCreateThreadButton.setVisibility(View.VISIBLE);

        // INVISIBLE rather than GONE keeps the banner laid out, so setupViewListeners can measure
        // it and park it above the screen before showing it.
        this.mBinding.activityInboxContent.aicNewCardView.setVisibility(View.INVISIBLE);
        this.mBinding.activityInboxContent.activityInboxEmpty.aieLayout.setVisibility(View.GONE);

        // The right toolbar button only appears when the manager has a listener for it.
        if (this.mPulsateManager.mOnRightButtonClickListener == null) {
            this.mBinding.aifToolbarRightButton.setVisibility(View.GONE);
        }

        // Observed for the view's whole lifetime and not removed in onPause; a null settings row
        // leaves the current button state unchanged.
        mInboxViewModel.getPulsateSettingsLiveData().observe(getViewLifecycleOwner(), (PulsateSettingsDBO pulsateSettingsDBO) -> {
            if(pulsateSettingsDBO == null) {
                return;
            }

            mIsThreadButtonEnabled = pulsateSettingsDBO.isNewThreadBtnEnabled;
            mBinding.aifCreateThreadButton.setButtonEnabled(pulsateSettingsDBO.isNewThreadBtnEnabled);

            // With new threads disabled, the later empty-feed texts and the image are blanked, so
            // the empty state shows none of them.
            if(pulsateSettingsDBO.isNewThreadBtnEnabled == false) {
                this.mBinding.activityInboxContent.activityInboxEmpty.aieTextEmptyFeed2.setText("");
                this.mBinding.activityInboxContent.activityInboxEmpty.aieTextEmptyFeed3.setText("");
                this.mBinding.activityInboxContent.activityInboxEmpty.aieTextEmptyFeed4.setText("");
                this.mBinding.activityInboxContent.activityInboxEmpty.aieTextEmptyFeed5.setText("");
                this.mBinding.activityInboxContent.activityInboxEmpty.aieImageEmptyFeed.setBackgroundResource(0);
                this.mBinding.activityInboxContent.activityInboxEmpty.aieImageEmptyFeed.setImageResource(0);
                this.mBinding.activityInboxContent.activityInboxEmpty.aieImageEmptyFeed.setImageDrawable(null);
            }
        });

        // The spinner stays until the refreshing LiveData first reports false.
        this.mBinding.activityInboxContent.aicProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the view's listeners.
     */
    private void setupViewListeners() {
        this.mBinding.aifCreateThreadButton.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // A new, empty talk item as the selection is what marks a request to open a blank
                // thread.
                mInboxViewModel.setSelectedInboxItem(new PulsateInboxItemTalk());
                mInboxViewModel.setNavigationDestination(R.id.action_pulsateFeedFragment_to_pulsateThreadFragment);
            }
        });

        this.mBinding.aifToolbarBackButton.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // The listener may be null, which leaves the button without a click handler; setupViews
        // has already hidden it in that case.
        this.mBinding.aifToolbarRightButton.setOnClickListener(this.mPulsateManager.mOnRightButtonClickListener);

        // We need to scoot the NewCardView up above the top of the screen.
        this.mBinding.activityInboxContent.aicNewCardView.post(() -> {
            mBinding.activityInboxContent.aicNewCardView.setVisibility(View.VISIBLE);
            // Runs after layout, so height and top are measured; for example, a height of 120 and
            // a top of 40 give a translation of -160, which puts the banner's bottom edge at the
            // top of its parent.
            mBinding.activityInboxContent.aicNewCardView.setTranslationY(-(mBinding.activityInboxContent.aicNewCardView.getHeight() + mBinding.activityInboxContent.aicNewCardView.getTop()));
        });

        this.mBinding.activityInboxContent.aicNewCardView.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Reloads the feed, hides the banner after one second, and scrolls to the top once
                // the pending layout has run.
                onRefresh();
                hideNewCardsMessage(1);
                mBinding.activityInboxContent.aicRecyclerView.post(() -> {
                    mBinding.activityInboxContent.aicRecyclerView.scrollToPosition(0);
                });
            }
        });
    }

    /**
     * Sets up the RecyclerView.
     */
    private void setupRecyclerView() {

        this.mBinding.activityInboxContent.aicRecyclerView.setHasFixedSize(false);
        // Kept invisible until showRecyclerView fades it in.
        this.mBinding.activityInboxContent.aicRecyclerView.setVisibility(View.INVISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(super.getActivity());
        layoutManager.setInitialPrefetchItemCount(4);
        this.mBinding.activityInboxContent.aicRecyclerView.setLayoutManager(layoutManager);

        this.mAdapter = new PulsateFeedRecyclerAdapter(
                Pulsate.mPulsateDaggerComponent.application(),
                (LayoutInflater) super.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                Pulsate.mPulsateDaggerComponent.dataManager());

        this.mBinding.activityInboxContent.aicRecyclerView.setAdapter(this.mAdapter);

        PulsateFeedTouchHelperCallback touchHelperCallback = new PulsateFeedTouchHelperCallback();

        // Attaches the swipe-to-reveal behaviour that shows a delete button behind each card.
        new ItemTouchHelper(touchHelperCallback).attachToRecyclerView(this.mBinding.activityInboxContent.aicRecyclerView);

        this.mBinding.activityInboxContent.aicRecyclerView.clearOnScrollListeners();
        this.mBinding.activityInboxContent.aicRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                if(blockScrolling == true) {
                    return;
                }

                super.onScrollStateChanged(recyclerView, newState);

                // An empty adapter cannot reach an end worth paging from.
                if (mAdapter.getItemCount() == 0) {
                    return;
                }

                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());

                // Paging is checked only when the scroll state changes and the last adapter
                // position is visible; for example, with 8 items loaded, last visible position 7
                // triggers the check.
                if (layoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) {
                    if (mAdapter.getInboxObjects() == null) {
                        return;
                    }

                    // Only page further when at least a full page is already loaded.
                    if (mAdapter.getInboxObjects().size() >= 5) {
                        mFeedViewModel.getMoreFeedItems();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if(PulsateFeedFragment.this.mIsThreadButtonEnabled == true) {
                    // Positive dy means the content moved toward later items, which hides the
                    // button; negative dy shows it again, and dy of 0 changes nothing.
                    if (dy > 0) {
                        PulsateFeedFragment.this.mBinding.aifCreateThreadButton.hide();
                    } else if (dy < 0) {
                        PulsateFeedFragment.this.mBinding.aifCreateThreadButton.show();
                    }
                }
            }
        });
    }

    /**
     * Handle isRefreshingLiveData state changes.
     */
    private void handleIsRefreshingState(final boolean isRefreshing) {

        // Finishing a refresh clears both spinners and slides the create-thread button back to
        // translation 0 over 666 ms, then fades the list in. Starting a refresh saves the scroll
        // position and fades the list out.
        if(isRefreshing == false) {
            mBinding.activityInboxContent.aicSwipeRefreshLayout.setRefreshing(false);
            mBinding.activityInboxContent.aicProgressBar.setVisibility(View.GONE);

            mBinding.aifCreateThreadButton.setVisibility(View.VISIBLE);
            mBinding.aifCreateThreadButton.animate().setDuration(666).translationY(0);

            showRecyclerView();
        }
        else {
            hideRecyclerView();
        }
    }

    /**
     * Handle Pulsate Connection error state changes.
     */
    private void handleConnectionErrorState(final PulsateConnectionErrorEvent pulsateConnectionErrorEvent) {

        // A null error means the connection is fine, so any open snackbar is dismissed; otherwise
        // the event goes to the same handler that EventBus calls.
        if(pulsateConnectionErrorEvent == null) {
            if(mInternetSnackbar != null) {
                mInternetSnackbar.dismiss();
                mInternetSnackbar = null;
            }
        }
        else {
            onPulsateConnectionErrorStateEvent(pulsateConnectionErrorEvent);
        }
    }

    /**
     * An empty result on page 1 shows the empty layout. An empty later page leaves the shown items
     * and views as they are, and a non-empty list is passed whole to the adapter.
     */
    private void handleInboxState(int currentPage, List<PulsateInboxItem> inboxItems) {
        if(inboxItems == null || inboxItems.isEmpty()) {
            if(currentPage == 1) {
                mBinding.activityInboxContent.activityInboxEmpty.aieLayout.setVisibility(View.VISIBLE);
            }
        }
        else {
            mAdapter.setFeedData(inboxItems);

            mBinding.activityInboxContent.activityInboxEmpty.aieLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fades in our RV.
     */
    private void showRecyclerView() {
        if (!mIsRecyclerViewVisible) {
            // The flag is set at once, not in the delayed block, so a second call within the 50 ms
            // delay does not post a second fade.
            mIsRecyclerViewVisible = true;

            this.mBinding.activityInboxContent.aicRecyclerView.postDelayed(() -> {

                if(mBundleRecyclerViewState != null) {
                    mListState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);

                    if(mBinding.activityInboxContent.aicRecyclerView.getLayoutManager() != null) {
                        // The saved state is restored before the fade starts, so the list appears
                        // at its old scroll position.
                        mBinding.activityInboxContent.aicRecyclerView.getLayoutManager().onRestoreInstanceState(mListState);
                    }
                }

                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setDuration(300);
                // Fill-after keeps the final alpha once the animation ends.
                fadeIn.setFillAfter(true);

                mBinding.activityInboxContent.aicRecyclerView.setVisibility(View.VISIBLE);
                mBinding.activityInboxContent.aicRecyclerView.startAnimation(fadeIn);
            }, 50);
        }
    }

    /**
     * Fades out our RV.
     */
    private void hideRecyclerView() {
        if (mIsRecyclerViewVisible) {
            // The flag is cleared at once so repeated calls inside the delay post only one
            // fade-out.
            mIsRecyclerViewVisible = false;

            this.mBinding.activityInboxContent.aicRecyclerView.postDelayed(() -> {
                // A new bundle is made on each hide; if the layout manager is missing, the
                // previous mListState is stored again.
                mBundleRecyclerViewState = new Bundle();
                if(mBinding.activityInboxContent.aicRecyclerView.getLayoutManager() != null) {
                    mListState = mBinding.activityInboxContent.aicRecyclerView.getLayoutManager().onSaveInstanceState();
                }

                mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, mListState);

                AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                fadeOut.setDuration(300);
                fadeOut.setFillAfter(true);

                // The view stays VISIBLE; the fill-after animation holds it at alpha 0 until
                // showRecyclerView fades it back in.
                mBinding.activityInboxContent.aicRecyclerView.startAnimation(fadeOut);
            }, 50);
        }
    }

    /**
     * Set the colors in our views.
     */
    private void setColors() {
        // SRC_ATOP paints the color only over the drawable's opaque pixels, tinting the icon while
        // keeping its shape.
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;

        int backButtonColor = ContextCompat.getColor(getActivity(), R.color.pulsate_back_button_color);
        Drawable imageBack = this.mBinding.aifToolbarBackButton.getDrawable();
        imageBack.setColorFilter(backButtonColor, mMode);
        this.mBinding.aifToolbarBackButton.setImageDrawable(imageBack);

        int threadButtonColor = ContextCompat.getColor(getActivity(), R.color.pulsate_feed_pencil_color);
        Drawable imagePencil = this.mBinding.aifCreateThreadButton.getDrawable();
        imagePencil.setColorFilter(threadButtonColor, mMode);
        this.mBinding.aifCreateThreadButton.setImageDrawable(imagePencil);
    }

    // ====================================================================================================
    // SwipeRefreshLayout override methods
    // ====================================================================================================

    @Override
    public void onRefresh() {
        // Pull-to-refresh and a tap on the new-cards banner both reload through the same call as
        // the first load in onCreate.
        mFeedViewModel.getFeedItems();
    }

    // ====================================================================================================
    // Inter-Fragment Communication
    // ====================================================================================================

    public void update(final String guid, final boolean isTalk) {

        // The check is made again inside the runnable because the fragment may detach before the
        // posted runnable runs on the UI thread.
        if(getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(getActivity() == null) {
                    return;
                }
                if(isTalk == true) {
                    // The item type is sent to the view model as the string "talk" or "campaign",
                    // chosen by the isTalk flag.
                    mFeedViewModel.updateFeedItem(guid, "talk", false);
                }
                else {
                    mFeedViewModel.updateFeedItem(guid, "campaign", false);
                }

                // Show the NewCardView and scroll it back into view.
                {
                    mBinding.activityInboxContent.aicNewCardView.setVisibility(View.VISIBLE);
                    mBinding.activityInboxContent.aicNewCardView.animate().translationY(0).setDuration(350);
                    // The banner slides in over 350 ms and is scheduled to slide away again after
                    // 6 seconds.
                    hideNewCardsMessage(6);
                }
            }
        });
    }

    private void hideNewCardsMessage(int delay) {
        // Emits once on the main thread after the given number of seconds, then completes; the
        // slide-up runs in onComplete.
        Observable<Long> longObservable = Observable.timer(delay, TimeUnit.SECONDS, AndroidSchedulers.mainThread());
        Observer<Long> longObserver = new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Because the timer is in the composite, a pause before it fires cancels the hide
                // and the banner stays where it is.
                mCompositeDisposable.add(disposable);
            }

            @Override
            public void onNext(Long aLong) {
                //DO Nothing
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                // Uses the same -(height + top) offset as the initial placement, animated over 350
                // ms; overlapping timers all move the banner to the same position.
                mBinding.activityInboxContent.aicNewCardView.animate().translationY(-(mBinding.activityInboxContent.aicNewCardView.getHeight() + mBinding.activityInboxContent.aicNewCardView.getTop())).setDuration(350);
            }
        };
        longObservable.subscribe(longObserver);
    }

    // ---------------------------------------------------------------------------------------------------
    // EventBus PulsateConnectionErrorStateEvent Handler
    // ---------------------------------------------------------------------------------------------------

    /**
     * Called by the event bus in order to notify us that the connection state has changed for the better or worse.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPulsateConnectionErrorStateEvent(PulsateConnectionErrorEvent event) {

        // A null event or one reporting a connection dismisses any open snackbar; only a
        // disconnected event builds a new one.
        if(event != null && !event.isConnectedToTheInternet) {

            // LENGTH_INDEFINITE keeps the message up until a tap dismisses it or a later connected
            // event arrives.
            mInternetSnackbar = Snackbar.make(
                    mBinding.aifCoordinatorLayout,
                    event.messageResource,
                    Snackbar.LENGTH_INDEFINITE);

            View snackBarView = mInternetSnackbar.getView();

            snackBarView.setOnClickListener(new PulsateOnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    mInternetSnackbar.dismiss();
                }
            });

            snackBarView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pulsate_no_internet_background_color));

            TextView textView = snackBarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.pulsate_no_internet_text_color));
            // The text view is looked up by the Material library's snackbar_text id so its color
            // and centring can be changed.
            textView.setGravity(Gravity.CENTER);

            mInternetSnackbar.show();
        }
        else if(mInternetSnackbar != null) {
            mInternetSnackbar.dismiss();
            mInternetSnackbar = null;
        }
    }
}
