/*
 * Shows one campaign card's message thread as a chat screen, with a message list, a reply box and
 * send button, the user's avatar and a pull-to-refresh gesture. The activity-scoped inbox view
 * model supplies the selected card. When it arrives, the fragment stores it in its own thread view
 * model, hides that card's notification and requests the messages. It then renders the thread
 * state, refreshing state, sending state and send result that the thread view model publishes.
 * Views are built in onCreateView before onViewCreated attaches the observers, and each Rx
 * subscription made here goes into one CompositeDisposable that the pause and destroy callbacks
 * clear.
 */
package com.obvora.internal.messaging.inbox.thread;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.snackbar.Snackbar;
import com.obvora.R;
import com.obvora.databinding.ActivityCampaignResponseFragmentBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateGetMessageResponse;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.eventbus.inbox.PulsateConnectionErrorEvent;
import com.obvora.internal.eventbus.inbox.PulsateNewMessageEvent;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.messaging.inbox.PulsateInboxViewModel;
import com.obvora.internal.messaging.inbox.feed.PulsateFeedRecyclerAdapter;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedViewModel;
import com.obvora.internal.messaging.inbox.thread.model.PulsateThreadViewModel;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the swipe-to-refresh listener, so a pull gesture lands in onRefresh and reloads the
 * current thread.
 */
public final class PulsateCardThreadFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Generated binding for the whole screen; it is assigned in onCreateView, so any view access
     * before that point would hit null.
     */
    private ActivityCampaignResponseFragmentBinding mBinding;
    /**
     * Scoped to this fragment, so it holds thread data, loading flags and the current card only
     * for this screen.
     */
    private PulsateThreadViewModel mThreadViewModel;
    /**
     * Scoped to the activity, so the selected card is shared with whichever other component set
     * it.
     */
    private PulsateInboxViewModel mInboxViewModel;
    /**
     * Activity-scoped as well, which lets onDestroy ask the feed to update its item after this
     * fragment is gone.
     */
    private PulsateFeedViewModel mFeedViewModel;

    /**
     * Can be replaced by setupEmptyThread, so code that holds on to an older adapter instance
     * would miss later updates.
     */
    private PulsateFeedRecyclerAdapter mAdapter;

    /**
     * Collects the avatar load, the delay timers and the request subscriptions. It is cleared
     * rather than disposed, which lets the same container take new subscriptions after the
     * fragment resumes.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private PulsateDataManager mPulsateDataManager;
    private PulsateInboxManager mPulsateInboxManager;
    /**
     * The currently shown no-internet snackbar, or null once connectivity is reported back.
     */
    private Snackbar mInternetSnackbar;

    /**
     * Hiding the keyboard needs the window token of the focused view, so the method returns
     * quietly when nothing has focus or the focused view has no token yet.
     */
    private static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (activity.getCurrentFocus() == null) {
            return;
        } else if (activity.getCurrentFocus().getWindowToken() == null) {
            return;
        }

        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The managers come from the app-wide component, so they are available before any view
        // exists.
        mPulsateInboxManager = Pulsate.mPulsateDaggerComponent.inboxManager();
        mPulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager();
        // ViewModelProviders.of(getActivity()) needs the fragment to be attached, which holds by
        // the time onCreate runs.
        mInboxViewModel = ViewModelProviders.of(getActivity()).get(PulsateInboxViewModel.class);
        mFeedViewModel = ViewModelProviders.of(getActivity()).get(PulsateFeedViewModel.class);
        mThreadViewModel = ViewModelProviders.of(this).get(PulsateThreadViewModel.class);

        // Restores the card saved in onSaveInstanceState, so that the observer set up in onViewCreated
        // reloads the same thread.
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState, and the JSON is parsed
            // back into a card object with the same Gson setup.
            String rawMessageCard = savedInstanceState.getString("mInboxItemCard");
            PulsateInboxItemCard inboxItemCard = PulsateUtils.getGson().fromJson(rawMessageCard, PulsateInboxItemCard.class);
            mInboxViewModel.setSelectedInboxItem(inboxItemCard);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the card currently shown as JSON so that onCreate can feed it back into the inbox
        // view model after the fragment is recreated.
        String rawMessageCard = PulsateUtils.getGson().toJson(mThreadViewModel.mInboxItem);
        outState.putString("mInboxItemCard", rawMessageCard);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The steps below run in order. The listeners and colours need the bound views, setupUI
        // walks the finished view tree, the avatar loads asynchronously, and the adapter exists
        // before any thread state can arrive.
        mBinding = ActivityCampaignResponseFragmentBinding.inflate(inflater, container, false);

        setupViews();
        setupViewListeners();
        setupUI(mBinding.activityCampaignResponseContent.parentLayout);
        setColors();
        setupUserAvatar();

        setupRecyclerView();
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observed with the view lifecycle owner, so the callback stops when the view is destroyed
        // and starts again when a new view is created.
        mInboxViewModel.getSelectedInboxItemLiveData().observe(getViewLifecycleOwner(), inboxItem -> {
            // A null selection means no card is chosen yet. Without this return, getThreadGuid
            // would fall back to "" and messages would be requested for an empty guid.
            if (inboxItem == null) {
                return;
            }

            // Must be stored before the two calls below, because getThreadGuid reads the guid from
            // this field.
            mThreadViewModel.mInboxItem = inboxItem;

            mPulsateInboxManager.hideNotification(getThreadGuid());

            mThreadViewModel.getMessages(getThreadGuid(), false);
        });

        // The refreshing, sending and send-result streams each map to one handler further down,
        // and those handlers only touch views.
        mThreadViewModel.getIsRefreshingLiveData().observe(getViewLifecycleOwner(), this::handleIsRefreshingState);
        mThreadViewModel.getIsSendingLiveData().observe(getViewLifecycleOwner(), this::handleIsSendingState);
        mThreadViewModel.getWasSendSuccessLiveData().observe(getViewLifecycleOwner(), this::handleWasSendSuccessState);
        mThreadViewModel.getThreadStateLiveData().observe(getViewLifecycleOwner(), threadState -> {
            if (threadState == null) {
                return;
            }

            // A state without a response carries nothing to draw, so the current list is left as
            // it is.
            if (threadState.mGetMessageResponse == null) {
                return;
            }

            // A null or empty message list swaps in a fresh adapter; otherwise the existing
            // adapter receives the messages and its insert observer scrolls to the newest one.
            if (threadState.mGetMessageResponse.messages == null || threadState.mGetMessageResponse.messages.isEmpty()) {
                setupEmptyThread();

            } else {
                mAdapter.setMessageData(threadState.mGetMessageResponse.messages);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits connection events to the time the
        // screen is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels pending timers and requests so their callbacks no longer reach the views while
        // paused. The loading indicators are then reset so the screen does not show a stuck
        // spinner when it comes back.
        mCompositeDisposable.clear();
        mBinding.activityCampaignResponseContent.progressBar.setVisibility(View.GONE);
        mBinding.activityCampaignResponseContent.swipeRefreshLayout.setRefreshing(false);
        hideSoftKeyboard(getActivity());

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mCompositeDisposable.clear();
        // Clears whichever adapter is current, which may be the one created by setupEmptyThread.
        mAdapter.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mCompositeDisposable.clear();
        mAdapter.clear();

        // The flag is read from the thread view model. The feed view model outlives this fragment,
        // so it can update the campaign entry for this guid in the feed after the thread closes.
        if (mThreadViewModel.mShouldUpdateFeedItem) {
            mFeedViewModel.updateFeedItem(getThreadGuid(), "campaign", true);
        }
    }

    private void setupViews() {
        // The same fragment handles the pull gesture, and the four colours cycle through the
        // refresh spinner.
        mBinding.activityCampaignResponseContent.swipeRefreshLayout.setOnRefreshListener(this);
        mBinding.activityCampaignResponseContent.swipeRefreshLayout.setColorSchemeResources(
                android.R.color.black,
                android.R.color.darker_gray,
                android.R.color.white,
                android.R.color.black);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        // With a prefetch count of 10, the layout manager can get up to ten items ready ahead of
        // scrolling.
        llm.setInitialPrefetchItemCount(10);
        mBinding.activityCampaignResponseContent.recyclerView.setLayoutManager(llm);
    }

    private void setupViewListeners() {
        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendBtn.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Hides the keyboard before sending. If no view has focus, the click returns here
                // and nothing is sent.
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

                if (getActivity().getCurrentFocus() == null) {
                    return;
                }

                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(
                            getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // The raw text is passed as typed. The text watcher below only shows this button
                // when the text has a non-blank character.
                String body = mBinding.activityCampaignResponseContent.activityThreadBottomBar.messageText.getText().toString();

                // The thread view model performs the send and reports progress through the sending
                // and send-result streams handled further down.
                mThreadViewModel.sendMessage(getThreadGuid(), body, false);
            }
        });

        mBinding.activityCampaignResponseContent.activityThreadBottomBar.messageText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button shows only when the text has a character other than whitespace. For
                // example, "  " hides it and " hi " shows it.
                if (s.length() > 0 && s.toString().trim().length() > 0) {
                    mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendBtn.setVisibility(View.VISIBLE);
                } else {
                    mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendBtn.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mBinding.acrfToolbarTitle.setVisibility(View.VISIBLE);
        // Back navigation is delegated to the host activity, so it follows whatever the activity
        // does on back.
        mBinding.acrfToolbarBackButton.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Each icon's current drawable gets a colour filter with SRC_ATOP, which paints the colour
     * over the icon's opaque pixels, and is then set back on its view.
     */
    private void setColors() {
        Drawable d;

        int backButtonColor = ContextCompat.getColor(getActivity(), R.color.pulsate_back_button_color);
        d = mBinding.acrfToolbarBackButton.getDrawable();
        d.setColorFilter(backButtonColor, PorterDuff.Mode.SRC_ATOP);
        mBinding.acrfToolbarBackButton.setImageDrawable(d);

        int sendIconColor = ContextCompat.getColor(getActivity(), R.color.pulsate_thread_send_button_color);
        d = mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendBtn.getDrawable();
        d.setColorFilter(sendIconColor, PorterDuff.Mode.SRC_ATOP);
        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendBtn.setImageDrawable(d);
    }

    /**
     * Walks the view tree depth first. Every view except an EditText gets a touch listener that
     * hides the keyboard, including the containers themselves.
     */
    private void setupUI(View view) {
        //Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                hideSoftKeyboard(getActivity());
                // Returning false leaves the touch unconsumed, so clicks and scrolling still work
                // on the touched view.
                return false;
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            // Recursing into each child covers nested layouts at any depth below the starting
            // view.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    private void setupUserAvatar() {
        // Zips the current user's data and the settings into one result, so the avatar decision
        // below has both values at once.
        Single.zip(
                mPulsateDataManager.getPulsateCurrentUserData(),
                mPulsateDataManager.getPulsateSettings(),
                (pulsateUserDataDBO, pulsateSettingsDBO) -> {
                    // The list order is fixed: the user at index 0 and the settings at index 1.
                    // onSuccess casts by these positions.
                    List<Object> list = new ArrayList<>();
                    list.add(pulsateUserDataDBO);
                    list.add(pulsateSettingsDBO);
                    return list;
                })
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<List<Object>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    mCompositeDisposable.add(d);
                }

                @Override
                public void onSuccess(List<Object> list) {
                    PulsateUserDataDBO pulsateUserDataDBO = (PulsateUserDataDBO) list.get(0);
                    PulsateSettingsDBO pulsateSettingsDBO = (PulsateSettingsDBO) list.get(1);

                    String firstName = pulsateUserDataDBO.firstName;
                    String lastName = pulsateUserDataDBO.lastName;
                    String userAvatarUrl = pulsateUserDataDBO.avatar;
                    boolean useInitals = pulsateSettingsDBO.useInitialsForUserAvatar;

                    // An avatar URL without "anony" is loaded as a remote image. Any other URL
                    // falls through to the initials or icon choice below.
                    if (!userAvatarUrl.contains("anony")) { // user has a custom avatar
                        // Using the application context ties this Glide request to the app's
                        // lifecycle rather than to this fragment's.
                        Glide.with(Pulsate.mPulsateDaggerComponent.application())
                                .load(userAvatarUrl)
                                .apply(RequestOptions.circleCropTransform())
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // Returning false lets Glide carry on with its default
                                        // failure handling, and the avatar view stays hidden.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // The image view only becomes visible once a bitmap is
                                        // ready, so a slow load never shows an empty circle.
                                        mBinding.activityCampaignResponseContent.activityThreadBottomBar.userAvatar.setVisibility(View.VISIBLE);
                                        return false;
                                    }
                                })
                                .into(mBinding.activityCampaignResponseContent.activityThreadBottomBar.userAvatar);

                    } else { // either useInitials has been specified or this is an anon user
                        // Initials are used only when the setting is on and the first name is not
                        // "", " " or "Unknown User". For example, a first name of "Unknown User"
                        // gets the tinted person icon even with the setting enabled.
                        if (!(useInitals
                                && !firstName.equals("")
                                && !firstName.equals(" ")
                                && !firstName.equals("Unknown User"))) {
                            // no usable initials, show the tinted person icon

                            mBinding.activityCampaignResponseContent.activityThreadBottomBar.userAvatar.setImageResource(R.drawable.ic_person_white_24dp);

                            // The tint is applied to the drawable just set from the resource,
                            // giving the person icon the anonymous colour.
                            int color = ContextCompat.getColor(getActivity(), R.color.pulsate_anonymous_talk_icon_color);
                            mBinding.activityCampaignResponseContent.activityThreadBottomBar.userAvatar.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            mBinding.activityCampaignResponseContent.activityThreadBottomBar.userAvatar.setVisibility(View.VISIBLE);

                        } else {
                            // user has initials, hide the image avatar and show them as text
                            mBinding.activityCampaignResponseContent.activityThreadBottomBar.userAvatar.setVisibility(View.INVISIBLE);
                            // First and last names are joined with a space before
                            // PulsateUtils.getInitials builds the text shown in place of the
                            // image.
                            mBinding.activityCampaignResponseContent.activityThreadBottomBar.textAvatar.setText(PulsateUtils.getInitials(firstName + " " + lastName));
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A failed lookup only prints the stack trace, so the avatar views keep their
                    // initial layout state.
                    e.printStackTrace();
                }
            });
    }

    private void setupRecyclerView() {
        // Uses the application context and the activity's layout inflater service, so the activity
        // must be attached when this runs.
        mAdapter = new PulsateFeedRecyclerAdapter(Pulsate.mPulsateDaggerComponent.application(),
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE), Pulsate.mPulsateDaggerComponent.dataManager());

        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);

                // Skips an empty adapter so the target index is never -1. With 5 items the list
                // scrolls to position 4.
                if (mAdapter.getItemCount() != 0) {
                    // Posting defers the scroll until after the layout pass, when the inserted
                    // rows exist.
                    mBinding.activityCampaignResponseContent.recyclerView.post(() ->
                            mBinding.activityCampaignResponseContent.recyclerView.scrollToPosition(mAdapter.getItemCount() - 1));
                }
            }
        });

        mBinding.activityCampaignResponseContent.recyclerView.setAdapter(mAdapter);
        mBinding.activityCampaignResponseContent.recyclerView.setVisibility(View.VISIBLE);
        mBinding.activityCampaignResponseContent.progressBar.setVisibility(View.GONE);
        // The list ends up hidden here and becomes visible only when the refreshing or sending
        // state reports false.
        mBinding.activityCampaignResponseContent.recyclerView.setVisibility(View.INVISIBLE);
    }

    private void handleIsRefreshingState(Boolean isRefreshing) {
        // Only the end of a refresh changes the views: the spinner stops, the progress bar hides
        // and the list is revealed.
        if (!isRefreshing) {
            mBinding.activityCampaignResponseContent.swipeRefreshLayout.setRefreshing(false);
            mBinding.activityCampaignResponseContent.progressBar.setVisibility(View.GONE);
            mBinding.activityCampaignResponseContent.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void handleIsSendingState(Boolean isSending) {
        // When a send finishes, the same reset as the end of a refresh runs. When a send starts,
        // the input is emptied and the "sending" label is shown.
        if (!isSending) {
            mBinding.activityCampaignResponseContent.swipeRefreshLayout.setRefreshing(false);
            mBinding.activityCampaignResponseContent.progressBar.setVisibility(View.GONE);
            mBinding.activityCampaignResponseContent.recyclerView.setVisibility(View.VISIBLE);
        } else {
            mBinding.activityCampaignResponseContent.activityThreadBottomBar.messageText.setText("");
            mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingTextview.setText(getString(R.string.pulsate_sending_message));
            mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingTextview.setVisibility(View.VISIBLE);
        }
    }

    private void handleWasSendSuccessState(Pair<Boolean, String> pair) {
        if (pair == null) {
            return;
        }

        // first holds the success flag and second the message body. If either is missing, nothing
        // is shown.
        if (pair.first == null || pair.second == null) {
            return;
        }

        if (!pair.first) {
            // The body is passed on so the failure path can put the unsent text back into the
            // input box.
            sendMessageFailure(pair.second);
        } else {
            sendMessageSuccess();
        }
    }

    private void setupEmptyThread() {
        // Installs a new, empty adapter for a thread with no messages. The insert observer from
        // setupRecyclerView was registered on the old adapter, not on this one.
        mAdapter = new PulsateFeedRecyclerAdapter(Pulsate.mPulsateDaggerComponent.application(),
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                Pulsate.mPulsateDaggerComponent.dataManager());
        mBinding.activityCampaignResponseContent.recyclerView.setAdapter(mAdapter);

        mBinding.activityCampaignResponseContent.recyclerView.setVisibility(View.VISIBLE);
        mBinding.activityCampaignResponseContent.progressBar.setVisibility(View.GONE);
        mBinding.activityCampaignResponseContent.recyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRefresh() {
        // A pull uses the same request as the first load. The refreshing handler stops the spinner
        // when it completes.
        mThreadViewModel.getMessages(getThreadGuid(), false);
    }

    /*
     * Response
     */

    private void refreshThread(PulsateGetMessageResponse response) {
        // Used by update: stops the pull spinner, hands the messages to the adapter and schedules
        // a scroll to the newest message one second later.
        mBinding.activityCampaignResponseContent.swipeRefreshLayout.setRefreshing(false);

        mAdapter.setMessageData(response.messages);

        Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(Long aLong) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                //If I'm at the end of the list, scroll smoothly. Otherwise, do it instantly.
                if (((LinearLayoutManager) mBinding.activityCampaignResponseContent.recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 3 > mAdapter.getItemCount() - 1) {
                    mBinding.activityCampaignResponseContent.recyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                } else {
                    mBinding.activityCampaignResponseContent.recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                }
            }
        });
    }

    private void sendMessageSuccess() {
        // getString needs the fragment to be attached, so a result that arrives after detaching is
        // dropped.
        if (getActivity() == null) {
            return;
        }

        mBinding.activityCampaignResponseContent.activityThreadBottomBar.messageText.setText("");
        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingStatus.setText(getString(R.string.pulsate_message_sent));

        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingStatus.setVisibility(View.VISIBLE);

        // One second after the "sent" status appears, both status labels are hidden again.
        // Clearing the CompositeDisposable in onPause cancels this timer.
        Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(Long aLong) {
                mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingStatus.setVisibility(View.INVISIBLE);
                mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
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

    private void sendMessageFailure(String body) {
        if (getActivity() == null) {
            return;
        }

        // Shows the failure status in place of the "sending" label. One second later it hides both
        // labels and writes the unsent body back into the input.
        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingStatus.setText(getString(R.string.pulsate_message_failed));

        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
        mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingStatus.setVisibility(View.VISIBLE);

        Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(Long aLong) {
                mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingStatus.setVisibility(View.INVISIBLE);
                mBinding.activityCampaignResponseContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
                mBinding.activityCampaignResponseContent.activityThreadBottomBar.messageText.setText(body);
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

    /**
     * Reads the campaign guid of the card held by the thread view model and returns "" while the
     * view model or card is missing. The cast requires that the stored inbox item is a card.
     */
    public String getThreadGuid() {
        if (mThreadViewModel != null && mThreadViewModel.mInboxItem != null) {
            PulsateInboxItemCard inboxItemCard = (PulsateInboxItemCard) mThreadViewModel.mInboxItem;
            return inboxItemCard.campaignGuid;
        }

        return "";
    }

    /**
     * Public entry point that fetches the campaign item for this guid, then downloads all of its
     * messages. Both subscriptions join the CompositeDisposable, so onPause or onDestroyView
     * cancels them.
     */
    public void update() {
        Pulsate.mPulsateDaggerComponent.requestManager().getInboxItem(getThreadGuid(), "campaign", new PulsateRequestObserver<PulsateInboxItem>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(PulsateInboxItem pulsateInboxItem) {
                // The base observer's callbacks are kept by calling super before adding this
                // fragment's own handling.
                super.onNext(pulsateInboxItem);

                PulsateThreadUtils.downloadAllMessageCard(getThreadGuid(), new PulsateRequestObserver<PulsateGetMessageResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(PulsateGetMessageResponse pulsateGetMessageResponse) {
                        super.onNext(pulsateGetMessageResponse);

                        // The thread is redrawn first, then a new-message event carrying the
                        // fetched inbox item is posted to EventBus.
                        refreshThread(pulsateGetMessageResponse);
                        EventBus.getDefault().post(new PulsateNewMessageEvent(pulsateInboxItem));
                    }
                });
            }
        });
    }

    /**
     * Runs on the main thread because it creates, styles and dismisses a snackbar on this
     * fragment's views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPulsateInternetStateEvent(PulsateConnectionErrorEvent event) {
        if (!event.isConnectedToTheInternet) {
            // Each disconnected event builds a new indefinite snackbar. It stays until the user
            // taps it or a connected event arrives.
            mInternetSnackbar = Snackbar.make(mBinding.acrfCoordinatorLayout, R.string.pulsate_no_internet_error, Snackbar.LENGTH_INDEFINITE);
            View sbView = mInternetSnackbar.getView();
            sbView.setOnClickListener(new PulsateOnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    mInternetSnackbar.dismiss();
                }
            });
            sbView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pulsate_no_internet_background_color));
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.pulsate_no_internet_text_color));
            textView.setGravity(Gravity.CENTER);
            mInternetSnackbar.show();
        } else {
            // On reconnect, the snackbar is dismissed and the field is nulled, so a later
            // connected event does nothing.
            if (mInternetSnackbar != null) {
                mInternetSnackbar.dismiss();
                mInternetSnackbar = null;
            }
        }
    }
}
