/*
 * Shows one inbox conversation thread. The user can read its messages, reply to it, or start a new
 * thread by picking a category. The selected item arrives through the Activity-scoped inbox view
 * model, and its observer stores the item in the fragment-scoped thread view model, loads messages
 * and lays out the UI for a new or existing thread. From then on, LiveData from the thread view
 * model drives the refresh spinners, the send-status labels and the message list. Timers and
 * requests all add their disposables to one CompositeDisposable, which is cleared on pause, view
 * destruction and destroy. EventBus is registered only between onResume and onPause, so
 * connectivity events change the snackbar only while the fragment is resumed.
 */
package com.obvora.internal.messaging.inbox.thread;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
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
import com.obvora.databinding.ActivityThreadFragmentBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemTalk;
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
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the category spinner's selection listener and as the pull-to-refresh listener, so
 * onItemSelected and onRefresh below are driven by those two widgets.
 */
public final class PulsateThreadFragment extends Fragment implements AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Inflated in onCreateView; almost every method reaches views through it, so none of them may
     * run before the view exists.
     */
    private ActivityThreadFragmentBinding mBinding;
    private PulsateInboxViewModel mInboxViewModel;
    private PulsateThreadViewModel mThreadViewModel;
    private PulsateFeedViewModel mFeedViewModel;
    private PulsateFeedRecyclerAdapter mAdapter;
    private PulsateDataManager mPulsateDataManager;
    private PulsateInboxManager mPulsateInboxManager;
    /**
     * Index shared by mCategoryValues and mCategoryStrings, written in onItemSelected; stays 0
     * until a selection is reported.
     */
    private int selectedCategory;
    /**
     * Empty until setupUI builds the new-thread layout, then replaced by a fixed-size list from a
     * resource array; it must line up index by index with mCategoryStrings, because one position
     * is read from both.
     */
    private List<String> mCategoryValues = new ArrayList<>();
    private List<String> mCategoryStrings = new ArrayList<>();
    /**
     * True until setupUI sees an existing thread guid; the send button and onRefresh branch on it
     * to choose between replying and creating a thread.
     */
    private boolean newTread = true;
    /**
     * Holds the text of the last create-thread attempt so sendNewThreadFailure can put it back
     * into the input.
     */
    private String messageToSend = "";
    /**
     * Collects every subscription started here; clear() disposes them but leaves the container
     * usable, so later subscriptions can still be added after a resume.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Non-null only while a no-internet snackbar is showing; it is set on a disconnected event and
     * nulled on a connected one.
     */
    private Snackbar mInternetSnackbar;

    /**
     * Hides the keyboard for whichever view has focus; it returns early when nothing is focused or
     * the focused view has no window token, because hideSoftInputFromWindow needs that token.
     */
    private static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (activity.getCurrentFocus() == null) {
            return;
        }

        if (activity.getCurrentFocus().getWindowToken() == null) {
            return;
        }

        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both managers come from the global Dagger component, so that component must be built
        // before this fragment is created.
        mPulsateInboxManager = Pulsate.mPulsateDaggerComponent.inboxManager();
        mPulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager();
        mInboxViewModel = ViewModelProviders.of(getActivity()).get(PulsateInboxViewModel.class); // shared with the host Activity
        mFeedViewModel = ViewModelProviders.of(getActivity()).get(PulsateFeedViewModel.class); // shared with the host Activity
        // Scoped to this fragment, so its state survives configuration changes but is not shared
        // with other screens, unlike the two Activity-scoped models above.
        mThreadViewModel = ViewModelProviders.of(this).get(PulsateThreadViewModel.class);

        // Restores the selected thread after recreation. The "mInboxItemTalk" key must match the
        // one written in onSaveInstanceState. The restored item goes into the Activity-scoped view
        // model so the onViewCreated observer picks it up again.
        if (savedInstanceState != null) {
            // On a fresh start the bundle is null and this block is skipped; a missing key yields
            // null, which the selection observer in onViewCreated ignores.
            String savedInboxItemTalkString = savedInstanceState.getString("mInboxItemTalk");
            PulsateInboxItemTalk savedInboxItemTalk = PulsateUtils.getGson().fromJson(savedInboxItemTalkString, PulsateInboxItemTalk.class);
            mInboxViewModel.setSelectedInboxItem(savedInboxItemTalk);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Serializes the current item with the same Gson instance that onCreate uses to read it
        // back, under the same key.
        String inboxItemJson = PulsateUtils.getGson().toJson(mThreadViewModel.mInboxItem);
        outState.putString("mInboxItemTalk", inboxItemJson);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are configured in a fixed order: setupViews installs the layout manager before
        // setupRecyclerView attaches the adapter, and setupUIListeners walks the freshly inflated
        // tree. setupUserAvatar starts an asynchronous load whose result arrives later.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.activity_thread_fragment, container, false);
        setupViews();
        setupViewListeners();
        setupUIListeners(mBinding.activityThreadContent.parentLayout);
        setColors();
        setupUserAvatar();
        setupRecyclerView();

        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs for each non-null selected item. It stores the item, hides that thread's
        // notification, requests its messages and then lays out the new-thread or existing-thread
        // UI. Observing with the view lifecycle owner removes the observer when the view is
        // destroyed.
        mInboxViewModel.getSelectedInboxItemLiveData().observe(getViewLifecycleOwner(), inboxItem -> {
            if (inboxItem == null) return;

            mThreadViewModel.mInboxItem = inboxItem;
            mPulsateInboxManager.hideNotification(getThreadGuid());
            mThreadViewModel.getMessages(getThreadGuid(), true);

            setupUI();
        });

        // These three observers turn view-model state into spinner, label and input changes; the
        // handlers are listed further down.
        mThreadViewModel.getIsRefreshingLiveData().observe(getViewLifecycleOwner(), this::handleIsRefreshingState);
        mThreadViewModel.getIsSendingLiveData().observe(getViewLifecycleOwner(), this::handleIsSendingState);
        mThreadViewModel.getWasSendSuccessLiveData().observe(getViewLifecycleOwner(), this::handleWasSendSuccessState);

        // On success, messages are reloaded using the guid in the current item and the sent label
        // is shown; on failure, the failed label is shown and the draft is restored after one
        // second.
        mThreadViewModel.getWasCreateThreadSuccessLiveData().observe(getViewLifecycleOwner(), functionResult -> {
            if (functionResult) {
                // it was successful
                mThreadViewModel.getMessages(getThreadGuid(), true);
                sendNewThreadSuccess();
            } else {
                // it was not successful.
                sendNewThreadFailure();
            }
        });

        // Skips null state and a missing response. A null or empty message list rebuilds an empty
        // adapter; otherwise the list is filled, the subject becomes the toolbar title, and
        // setupUI runs again to switch the layout to the existing-thread mode.
        mThreadViewModel.getThreadStateLiveData().observe(getViewLifecycleOwner(), threadState -> {
            if (threadState == null) return;
            if (threadState.mGetMessageResponse == null) return;

            if (threadState.mGetMessageResponse.messages == null || threadState.mGetMessageResponse.messages.isEmpty()) {
                // setup the thread with no messages.
                setupEmptyThread();
            } else {
                mAdapter.setMessageData(threadState.mGetMessageResponse.messages);

                mBinding.atfToolbarTitle.setText(threadState.mGetMessageResponse.subject);
                mBinding.atfToolbarTitle.setVisibility(View.VISIBLE);
                mBinding.activityThreadContent.textViewMidMessage.setVisibility(View.GONE);
                setupUI();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so onPulsateInternetStateEvent is only
        // called while the fragment is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels pending timers and requests; a status label whose one-second hide timer is
        // cancelled here stays visible.
        mCompositeDisposable.clear();

        // Resets the loading indicators and keyboard so nothing is left spinning while paused.
        mBinding.activityThreadContent.progressBar.setVisibility(View.GONE);
        mBinding.activityThreadContent.swipeRefreshLayout.setRefreshing(false);
        hideSoftKeyboard(getActivity());

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding's views are going away, so subscriptions that touch them are disposed and
        // the adapter's data is dropped.
        mCompositeDisposable.clear();
        mAdapter.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.clear();
        mAdapter.clear();

        // getThreadGuid returns an empty string when no item was selected. The feed item is only
        // refreshed when update() has flagged that new messages arrived, and the feed view model
        // is Activity-scoped, so it outlives this fragment.
        if (!getThreadGuid().isEmpty() && mThreadViewModel.mShouldUpdateFeedItem){
            mFeedViewModel.updateFeedItem(getThreadGuid(), "talk", true);
        }
    }

    private void setupViews() {
        // The fragment itself handles pull-to-refresh through onRefresh.
        mBinding.activityThreadContent.swipeRefreshLayout.setOnRefreshListener(this);
        mBinding.activityThreadContent.swipeRefreshLayout.setColorSchemeResources(android.R.color.black, android.R.color.darker_gray, android.R.color.white, android.R.color.black);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Lets the layout manager prefetch ten rows when the list is nested in another scrolling
        // view.
        linearLayoutManager.setInitialPrefetchItemCount(10);
        mBinding.activityThreadContent.recyclerView.setLayoutManager(linearLayoutManager);

        // The avatar stays invisible until setupUserAvatar either loads an image or shows the
        // anonymous icon; the title stays hidden until a subject or the new-message label is
        // known.
        mBinding.activityThreadContent.activityThreadBottomBar.userAvatar.setVisibility(View.INVISIBLE);
        mBinding.atfToolbarTitle.setText("");
        mBinding.atfToolbarTitle.setVisibility(View.INVISIBLE);
    }

    private void setupViewListeners() {
        // send button
        mBinding.activityThreadContent.activityThreadBottomBar.sendBtn.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

                if (getActivity().getCurrentFocus() == null) {
                    return;
                }

                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                String messageText = mBinding.activityThreadContent.activityThreadBottomBar.messageText.getText().toString();

                // An existing thread gets a reply. Otherwise a thread is created, and its category
                // comes from the spinner position.
                if (!newTread) {
                    mThreadViewModel.sendMessage(getThreadGuid(), messageText, true);
                } else {
                    // create the thread:

                    // declare a messageCategory
                    String messageCategory = mCategoryValues.get(selectedCategory);

                    // if it an 'other' then set the messageCategory to the user input.
                    if (selectedCategory == mCategoryValues.size() - 1) {
                        messageCategory = mBinding.otherTxt.getText().toString();
                    } else {
                        // otherwise set it to the spinner text item
                        messageCategory = mCategoryStrings.get(selectedCategory);
                    }

                    // kept so the text can be restored if creating the thread fails
                    messageToSend = messageText;

                    // Arguments are the message, the human-readable category label and the
                    // category value at the same index.
                    mThreadViewModel.createThread(messageText, messageCategory, mCategoryValues.get(selectedCategory));
                }
            }
        });

        // back button in toolbar
        mBinding.atfToolbarBackButton.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The send button is shown only when the text contains something other than whitespace;
        // for example, three spaces keep it invisible.
        mBinding.activityThreadContent.activityThreadBottomBar.messageText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, final int i, int i1, int i2) {
                if (s.length() > 0 && s.toString().trim().length() > 0) {
                    mBinding.activityThreadContent.activityThreadBottomBar.sendBtn.setVisibility(View.VISIBLE);
                } else {
                    mBinding.activityThreadContent.activityThreadBottomBar.sendBtn.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The bottom bar for a new thread with the free-text category appears only once a
        // non-blank category has been typed, and the hint in the middle of the screen hides at the
        // same time.
        mBinding.otherTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && s.toString().trim().length() > 0) {
                    mBinding.activityThreadContent.textViewMidMessage.setVisibility(View.GONE);
                    setBottomVisible();
                } else {
                    mBinding.activityThreadContent.textViewMidMessage.setVisibility(View.VISIBLE);
                    setBottomGone();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Tints the back and send icons with the theme colors; SRC_ATOP keeps each icon's shape and
     * replaces its color.
     */
    private void setColors() {
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;

        int backBtnColor = ContextCompat.getColor(getActivity(), R.color.pulsate_back_button_color);
        Drawable backBtnDrawable = mBinding.atfToolbarBackButton.getDrawable();
        backBtnDrawable.setColorFilter(backBtnColor, mode);
        mBinding.atfToolbarBackButton.setImageDrawable(backBtnDrawable);

        int sendBtnColor = ContextCompat.getColor(getActivity(), R.color.pulsate_thread_send_button_color);
        Drawable sendBtnDrawable = mBinding.activityThreadContent.activityThreadBottomBar.sendBtn.getDrawable();
        sendBtnDrawable.setColorFilter(sendBtnColor, mode);
        mBinding.activityThreadContent.activityThreadBottomBar.sendBtn.setImageDrawable(sendBtnDrawable);
    }

    /**
     * Walks the view tree recursively. Every view that is not an EditText, groups included, gets a
     * touch listener that hides the keyboard. Returning false leaves the touch unconsumed, so
     * normal clicks and scrolling still happen. setOnTouchListener replaces any touch listener a
     * view already had.
     */
    private void setupUIListeners(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                hideSoftKeyboard(getActivity());
                return false;
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUIListeners(innerView);
            }
        }
    }

    private void setupUserAvatar() {
        //get user information
        Single.zip(mPulsateDataManager.getPulsateCurrentUserData(), mPulsateDataManager.getPulsateSettings(), (userData, settings) -> {
            List<Object> userDataAndSettings = new ArrayList<>();
            userDataAndSettings.add(userData);
            userDataAndSettings.add(settings);
            return userDataAndSettings;
        }).subscribeOn(AndroidSchedulers.mainThread()) //Threading
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) { // keep track of the subscription
                        // Added to the shared container so a pause or view destruction disposes a
                        // load still in progress.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(List<Object> userDataAndSettings) {
                        PulsateUserDataDBO userData = (PulsateUserDataDBO) userDataAndSettings.get(0);
                        PulsateSettingsDBO settings = (PulsateSettingsDBO) userDataAndSettings.get(1);

                        // get all the required fields from user and settings
                        String firstName = userData.firstName;
                        String lastName = userData.lastName;
                        String avatar = userData.avatar;
                        boolean useInitialsForUserAvatar = settings.useInitialsForUserAvatar;

                        // An avatar string containing "anony" is treated as anonymous and no image
                        // is loaded; any other value is loaded as an image source.
                        if (!avatar.contains("anony")) {
                            // Avatar is not anonymous
                            Glide.with(Pulsate.mPulsateDaggerComponent.application())
                                    .load(avatar)
                                    .apply(RequestOptions.circleCropTransform())
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            mBinding.activityThreadContent.activityThreadBottomBar.userAvatar.setVisibility(View.VISIBLE);
                                            return false;
                                        }
                                    })
                                    .into(mBinding.activityThreadContent.activityThreadBottomBar.userAvatar);
                        } else {
                            // Avatar is anonymous
                            if (useInitialsForUserAvatar && !firstName.equals("") && !firstName.equals(" ") && !firstName.equals("Unknown User")) {
                                // we can use initials
                                // set initials
                                mBinding.activityThreadContent.activityThreadBottomBar.userAvatar.setVisibility(View.INVISIBLE);
                                mBinding.activityThreadContent.activityThreadBottomBar.textAvatar.setText(PulsateUtils.getInitials(firstName + " " + lastName));
                            } else {
                                // set anonymous icon
                                mBinding.activityThreadContent.activityThreadBottomBar.userAvatar.setImageResource(R.drawable.ic_person_white_24dp);
                                int color = ContextCompat.getColor(getActivity(), R.color.pulsate_anonymous_talk_icon_color);
                                mBinding.activityThreadContent.activityThreadBottomBar.userAvatar.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                mBinding.activityThreadContent.activityThreadBottomBar.userAvatar.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures only log the stack trace; the avatar then stays invisible.
                        e.printStackTrace();
                    }
                });
    }

    private void setupRecyclerView() {
        // The adapter is built with the application context, a layout inflater from the Activity
        // and the shared data manager.
        mAdapter = new PulsateFeedRecyclerAdapter(Pulsate.mPulsateDaggerComponent.application(), (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE), Pulsate.mPulsateDaggerComponent.dataManager());

        // After rows are inserted, scrolls to the last row, for example to index 11 when there are
        // 12 items. post() delays the scroll until the RecyclerView has laid out the new rows.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);

                if (mAdapter.getItemCount() == 0) return;

                mBinding.activityThreadContent.recyclerView.post(() -> mBinding.activityThreadContent.recyclerView.scrollToPosition(mAdapter.getItemCount() - 1));
            }
        });

        mBinding.activityThreadContent.recyclerView.setAdapter(mAdapter);
        mBinding.activityThreadContent.recyclerView.setVisibility(View.VISIBLE);
        mBinding.activityThreadContent.progressBar.setVisibility(View.GONE);

        // The net result is an invisible list and a hidden progress bar; the list is shown when a
        // refresh or send state reports false.
        mBinding.activityThreadContent.recyclerView.setVisibility(View.INVISIBLE); // This will make the view stay invisible until we are ready to set it.
    }

    private void setupUI() {
        // The guid "-1" marks a thread still being composed, which gets the category spinner and a
        // new-message title; any other guid is an existing thread.
        if (getThreadGuid().equals("-1")) {
            mBinding.activityThreadContent.progressBar.setVisibility(View.GONE);

            // new message
            mBinding.atfToolbarTitle.setText(getString(R.string.pulsate_new_message_title_label));
            mBinding.atfToolbarTitle.setVisibility(View.VISIBLE);

            // Loads the values and the display strings in matching order, since a single spinner
            // position indexes both lists.
            mCategoryValues = Arrays.asList(getResources().getStringArray(R.array.categories_values));
            mCategoryStrings = Arrays.asList(getResources().getStringArray(R.array.categories_strings));

            // Closed rows use the light item layout and the dropdown uses the dark one.
            ArrayAdapter dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_light);
            dataAdapter.setDropDownViewResource(R.layout.spinner_item_dark);
            dataAdapter.addAll(mCategoryStrings);

            mBinding.categorySpinner.setAdapter(dataAdapter);
            mBinding.categorySpinner.setOnItemSelectedListener(this);

            // The free-text category row and the bottom bar stay hidden until onItemSelected
            // decides which one to show.
            mBinding.atfThirdToolbarConstraint.setVisibility(View.GONE);
            setBottomGone();
        } else {
            // old message
            newTread = false;
            mBinding.atfSecondToolbarConstraint.setVisibility(View.GONE);
            mBinding.atfThirdToolbarConstraint.setVisibility(View.GONE);
            mBinding.activityThreadContent.textViewMidMessage.setVisibility(View.GONE);
            setBottomVisible();
        }
    }

    /**
     * Only the end of a refresh is handled; it stops both spinners and reveals the list that was
     * kept invisible.
     */
    private void handleIsRefreshingState(boolean isRefreshing) {
        if (!isRefreshing) {
            // we are not refreshing.
            mBinding.activityThreadContent.swipeRefreshLayout.setRefreshing(false);
            mBinding.activityThreadContent.progressBar.setVisibility(View.GONE);
            mBinding.activityThreadContent.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When sending starts, the input is cleared at once and a "sending" label is shown; when it
     * ends, the spinners stop and the list is revealed.
     */
    private void handleIsSendingState(boolean isSending) {
        if (!isSending) {
            // we are not sending.
            mBinding.activityThreadContent.swipeRefreshLayout.setRefreshing(false);
            mBinding.activityThreadContent.progressBar.setVisibility(View.GONE);
            mBinding.activityThreadContent.recyclerView.setVisibility(View.VISIBLE);
        } else {
            // we are sending
            mBinding.activityThreadContent.activityThreadBottomBar.messageText.setText("");
            mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setText(getString(R.string.pulsate_sending_message));
            mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignores incomplete results. The second value is passed to sendMessageFailure, which puts it
     * back into the input.
     */
    private void handleWasSendSuccessState(Pair<Boolean, String> wasSendSuccess) {
        if (wasSendSuccess == null || wasSendSuccess.first == null || wasSendSuccess.second == null) return;

        if (!wasSendSuccess.first) {
            // We were unsuccessful in sending message
            sendMessageFailure(wasSendSuccess.second);
        } else {
            // We were successful in sending message
            sendMessageSuccess();
        }
    }

    /**
     * Swaps in a new, empty adapter and keeps the list invisible until a refresh or send state
     * reports false.
     */
    private void setupEmptyThread() {
        // open an empty thread
        mAdapter = new PulsateFeedRecyclerAdapter(Pulsate.mPulsateDaggerComponent.application(), (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE), Pulsate.mPulsateDaggerComponent.dataManager());

        mBinding.activityThreadContent.recyclerView.setAdapter(mAdapter);
        mBinding.activityThreadContent.recyclerView.setVisibility(View.VISIBLE);
        mBinding.activityThreadContent.progressBar.setVisibility(View.GONE);

        mBinding.activityThreadContent.recyclerView.setVisibility(View.INVISIBLE); // This will make the view stay invisible until we are ready to set it.
    }

    /**
     * Shows the sent label, then hides both status labels after one second. The timer is tracked
     * by the shared container, so a pause before it fires leaves the label up.
     */
    private void sendMessageSuccess() {
        mBinding.activityThreadContent.activityThreadBottomBar.messageText.setText("");
        mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setText(getString(R.string.pulsate_message_sent));
        mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
        mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(View.VISIBLE);

        Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Long l) {
                        mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(View.INVISIBLE);
                        mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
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
     * Shows the failed label; after one second it hides the labels and refills the input with the
     * message text, which handleIsSendingState had cleared.
     */
    private void sendMessageFailure(String message) {
        mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setText(getString(R.string.pulsate_message_failed));
        mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
        mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(View.VISIBLE);

        Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(View.INVISIBLE);
                        mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
                        mBinding.activityThreadContent.activityThreadBottomBar.messageText.setText(message);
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
     * The thread now exists, so the category and free-text rows are hidden before the sent label
     * is shown for one second.
     */
    private void sendNewThreadSuccess() {
        mBinding.atfSecondToolbarConstraint.setVisibility(View.GONE);
        mBinding.atfThirdToolbarConstraint.setVisibility(View.GONE);

        mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
        mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setText(getString(R.string.pulsate_message_sent));
        mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(View.VISIBLE);

        Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(Long aLong) {
                mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(View.INVISIBLE);
                mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Shows the failed label; after one second it restores messageToSend so the user can try
     * creating the thread again.
     */
    private void sendNewThreadFailure() {
        // everything else was a failure!
        mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
        mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(View.VISIBLE);
        mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setText(getString(R.string.pulsate_message_failed));

        Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(Long aLong) {
                mBinding.activityThreadContent.activityThreadBottomBar.sendingStatus.setVisibility(View.INVISIBLE);
                mBinding.activityThreadContent.activityThreadBottomBar.sendingTextview.setVisibility(View.INVISIBLE);
                mBinding.activityThreadContent.activityThreadBottomBar.messageText.setText(messageToSend);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The last position opens the free-text category row, focuses it, asks for the keyboard and
     * hides the bottom bar until text is typed. Any other position hides that row, focuses the
     * message box and shows the bottom bar. For example, with five categories, position 4 is the
     * free-text option.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == -1) {
            mBinding.atfThirdToolbarConstraint.setVisibility(View.GONE);
        } else if (position == mCategoryValues.size() - 1) { // -1 because of the index
            mBinding.atfThirdToolbarConstraint.setVisibility(View.VISIBLE);
            mBinding.otherTxt.requestFocus();

            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(mBinding.otherTxt, InputMethodManager.SHOW_IMPLICIT);
            }
            setBottomGone();
        } else {
            mBinding.activityThreadContent.textViewMidMessage.setVisibility(View.GONE);
            mBinding.atfThirdToolbarConstraint.setVisibility(View.GONE);
            mBinding.activityThreadContent.activityThreadBottomBar.messageText.requestFocus();

            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(mBinding.activityThreadContent.activityThreadBottomBar.messageText, InputMethodManager.SHOW_IMPLICIT);
            }
            setBottomVisible();
        }
        selectedCategory = position;
        // Sets a fully transparent background on the selected row view.
        view.setBackgroundColor(Color.parseColor("#00000000"));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public void onRefresh() {
        refreshMessagesFromServer();
    }

    /**
     * Only an existing thread reloads from the server; for a thread still being composed, the
     * spinner started by the swipe is stopped at once.
     */
    private void refreshMessagesFromServer() {
        // refresh messages.
        if (!newTread) {
            mThreadViewModel.getMessages(getThreadGuid(), true);

            if (getActivity() != null) {
                // Also asks the host Activity to show its indeterminate progress indicator.
                getActivity().setProgressBarIndeterminateVisibility(true);
            }
        } else {
            mBinding.activityThreadContent.swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Shows the bottom bar and shows the send button only when the input already holds text; it
     * never hides the button, which the message text watcher handles.
     */
    private void setBottomVisible() {
        mBinding.activityThreadContent.activityThreadBottomBar.bottomMessageBar.setVisibility(View.VISIBLE);

        if (mBinding.activityThreadContent.activityThreadBottomBar.messageText.getText().length() > 0) {
            mBinding.activityThreadContent.activityThreadBottomBar.sendBtn.setVisibility(View.VISIBLE);
        }
    }

    private void setBottomGone() {
        mBinding.activityThreadContent.activityThreadBottomBar.bottomMessageBar.setVisibility(View.GONE);
    }

    /**
     * Returns an empty string until an item is stored, so callers such as onDestroy can test for
     * emptiness instead of null.
     */
    public String getThreadGuid() {
        if (mThreadViewModel == null || mThreadViewModel.mInboxItem == null) return "";
        return mThreadViewModel.mInboxItem.guid;
    }

    /**
     * Fetches the thread's item, and only after it arrives downloads all of its messages. The
     * messages replace the list, a flag tells onDestroy to refresh the feed item, and a
     * PulsateNewMessageEvent carrying the fetched item is posted. Both requests read the current
     * thread guid and are tracked in the shared container.
     */
    public void update() {
        Pulsate.mPulsateDaggerComponent.requestManager().getInboxItem(getThreadGuid(), "talk", new PulsateRequestObserver<PulsateInboxItem>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(PulsateInboxItem pulsateInboxItem) {
                super.onNext(pulsateInboxItem);

                PulsateThreadUtils.downloadAllMessage(getThreadGuid(), new PulsateRequestObserver<PulsateGetMessageResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(PulsateGetMessageResponse response) {
                        super.onNext(response);

                        mThreadViewModel.mShouldUpdateFeedItem = true; // tell upstream to update itself

                        refreshThread(response);

                        EventBus.getDefault().post(new PulsateNewMessageEvent(pulsateInboxItem));
                    }
                });
            }
        });
    }

    /**
     * Stops the swipe spinner and replaces the list data, then scrolls once the one-second timer
     * completes.
     */
    private void refreshThread(PulsateGetMessageResponse response) {
        mBinding.activityThreadContent.swipeRefreshLayout.setRefreshing(false);
        mAdapter.setMessageData(response.messages);
        mAdapter.notifyDataSetChanged();

        Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Long l) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mBinding.activityThreadContent.recyclerView.getLayoutManager();
                        if (linearLayoutManager != null) {
                            // A view whose last visible row is within three rows of the end counts
                            // as near the bottom and scrolls smoothly; any other position jumps.
                            // For example, with 20 items, a last visible row of 17 gives 20 > 19
                            // and scrolls smoothly, while a last visible row of 10 gives 13 > 19,
                            // which is false, so it jumps.
                            if ((linearLayoutManager.findLastVisibleItemPosition() + 3) > mAdapter.getItemCount() - 1) {
                                // if we're at the bottom and we get a message
                                mBinding.activityThreadContent.recyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                            } else {
                                // otherwise jump straight to the last message
                                mBinding.activityThreadContent.recyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                            }
                        }
                    }
                });
    }

    /**
     * Delivered on the main thread. A disconnected event shows an indefinite snackbar that a tap
     * dismisses; a connected event dismisses the current snackbar and clears the field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPulsateInternetStateEvent(PulsateConnectionErrorEvent event) {
        if (!event.isConnectedToTheInternet) {
            mInternetSnackbar = Snackbar.make(mBinding.atfCoordinatorLayout, R.string.pulsate_no_internet_error, Snackbar.LENGTH_INDEFINITE);

            View sbView = mInternetSnackbar.getView();

            sbView.setOnClickListener(new PulsateOnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    mInternetSnackbar.dismiss();
                }
            });

            sbView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.pulsate_no_internet_background_color));

            // snackbar_text is the id of the message TextView inside a Material Snackbar, which is
            // restyled here to be centred in the no-internet colours.
            TextView textView = sbView.findViewById(R.id.snackbar_text);

            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.pulsate_no_internet_text_color));
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            mInternetSnackbar.show();
        } else {
            if (mInternetSnackbar != null) {
                mInternetSnackbar.dismiss();
                mInternetSnackbar = null;
            }
        }
    }
}
