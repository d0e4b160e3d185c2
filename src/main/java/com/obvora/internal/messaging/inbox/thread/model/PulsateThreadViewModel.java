/*
 * Backs a message-thread screen: it loads messages, sends replies, creates new threads and
 * publishes the results through LiveData. Loading tries the network first; on success it caches
 * the response as JSON, and on error it falls back to that disk cache. The last loaded
 * PulsateThreadState is kept so that a sent message can be appended to it and reposted. The
 * refreshing and sending flags make getMessages and sendMessage return early while either request
 * is in flight. Every network subscription is collected in one CompositeDisposable, which is
 * cleared when the ViewModel is cleared.
 */
package com.obvora.internal.messaging.inbox.thread.model;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.hadilq.liveevent.LiveEvent;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateGetMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.thread.PulsateCreateThreadResponse;
import com.obvora.internal.data.room.inbox.models.PulsateMessagesDBO;
import com.obvora.internal.messaging.inbox.thread.PulsateThreadUtils;
import com.obvora.internal.util.PulsateUtils;

import io.reactivex.CompletableObserver;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class PulsateThreadViewModel extends ViewModel {
    private final PulsateDataManager mPulsateDataManager;
    private MutableLiveData<Boolean> mIsRefreshingLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> mIsSendingLiveData = new MutableLiveData<>();
    /**
     * The MutableLiveData field below points at this same LiveEvent, so its getter exposes the
     * one-shot event; results are published by calling setValue on the LiveEvent field.
     */
    private final LiveEvent<Pair<Boolean, String>> mWasSendSuccessLiveEvent = new LiveEvent<>();
    private MutableLiveData<Pair<Boolean, String>> mWasSendSuccessLiveData = mWasSendSuccessLiveEvent;
    private final LiveEvent<Boolean> mWasCreateThreadSuccessLiveEvent = new LiveEvent<>();
    private MutableLiveData<Boolean> mWasCreateThreadSuccessLiveData = mWasCreateThreadSuccessLiveEvent;
    //This is a preview of the inbox item that is about to be opened
    public PulsateInboxItem mInboxItem;
    /**
     * Set to true after a successful send, a successful thread creation, or a load that finds
     * unread messages; nothing in this class sets it back to false.
     */
    public boolean mShouldUpdateFeedItem = false;
    //This contains the actual data
    private MutableLiveData<PulsateThreadState> mThreadStateLiveData = new MutableLiveData<>();
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * The last state published by getMessages; sendMessage mutates it in place and reposts it.
     */
    private PulsateThreadState mPulsateThreadState;

    /**
     * Reads from the static Dagger component, so that component must already be built when this
     * ViewModel is constructed.
     */
    public PulsateThreadViewModel() {
        mPulsateDataManager = Pulsate.mPulsateDaggerComponent.dataManager();
    }

    public LiveData<Boolean> getIsRefreshingLiveData() {
        return mIsRefreshingLiveData;
    }

    public LiveData<Boolean> getIsSendingLiveData() {
        return mIsSendingLiveData;
    }

    public LiveData<Pair<Boolean, String>> getWasSendSuccessLiveData() {
        return mWasSendSuccessLiveData;
    }

    public LiveData<Boolean> getWasCreateThreadSuccessLiveData() {
        return mWasCreateThreadSuccessLiveData;
    }

    public LiveData<PulsateThreadState> getThreadStateLiveData() {
        return mThreadStateLiveData;
    }

    /**
     * isThread chooses between the thread and card endpoints. A flag whose value is still null, as
     * before its first set, counts as not active.
     */
    public void getMessages(final String talkGuid, final boolean isThread) {
        if (mIsRefreshingLiveData.getValue() != null && mIsRefreshingLiveData.getValue()) {
            return;
        }
        if (mIsSendingLiveData.getValue() != null && mIsSendingLiveData.getValue()) {
            return;
        }
        // This check runs before the refreshing flag is set. PulsateThreadUtils silently drops the
        // same guids, so without it the flag would stay true forever and block every later refresh
        // and send.
        if (talkGuid == null || talkGuid.isEmpty() || talkGuid.equals("-1")) {
            return;
        }
        // Set before the request starts, so a second call made in the meantime returns early at
        // the first guard.
        mIsRefreshingLiveData.setValue(true);
        PulsateRequestObserver<PulsateGetMessageResponse> requestObserver = new PulsateRequestObserver<PulsateGetMessageResponse>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The flag is cleared before the disk lookup, so the cache fallback never counts
                // as refreshing.
                mIsRefreshingLiveData.setValue(false);
                //To retrieve messages cached on disc
                mPulsateDataManager.getMessages(talkGuid).subscribe(new SingleObserver<PulsateMessagesDBO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(PulsateMessagesDBO pulsateMessagesDBO) {
                        PulsateGetMessageResponse getMessageResponse = PulsateUtils.getGson().fromJson(pulsateMessagesDBO.messagesJSON, PulsateGetMessageResponse.class);
                        if (getMessageResponse == null) {
                            //This means the messages were never cached
                            getMessageResponse = new PulsateGetMessageResponse();
                            // The fallback keeps the requested talkGuid. Its messages list is
                            // whatever the default constructor leaves, and sendMessage appends
                            // only to a non-null list.
                            getMessageResponse.talkGuid = talkGuid;
                        }
                        mPulsateThreadState = new PulsateThreadState(getMessageResponse, null);
                        mThreadStateLiveData.setValue(mPulsateThreadState);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A disk failure posts nothing, so observers keep whatever state they last
                        // received.
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Registering the subscription lets onCleared cancel a request that is still
                // running.
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(PulsateGetMessageResponse getMessageResponse) {
                super.onNext(getMessageResponse);
                mIsRefreshingLiveData.setValue(false);
                Gson gson = PulsateUtils.getGson();
                //Cache the entire response for later
                mPulsateDataManager.insertMessages(talkGuid, gson.toJson(getMessageResponse));
                mPulsateThreadState = new PulsateThreadState(getMessageResponse, null);
                mThreadStateLiveData.setValue(mPulsateThreadState);
                // The action time is stored in whole seconds, for example 1700000000123 ms becomes
                // 1700000000. The guid used here comes from the response, not from the argument.
                Pulsate.mPulsateDaggerComponent.utils().saveUserAction(getMessageResponse.talkGuid, "talk", System.currentTimeMillis()/1000).subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        // mInboxItem must be non-null by the time a load succeeds, otherwise this
                        // callback throws NullPointerException. A non-zero unread count flags the
                        // feed for an update and forces an attribute sync.
                        if (mInboxItem.userMessagesUnread != 0) {
                            mShouldUpdateFeedItem = true;
                            Pulsate.mPulsateDaggerComponent.pulsateManager().forceAttributeSync();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
            }
        };
        if (isThread) {
            PulsateThreadUtils.downloadAllMessage(talkGuid, requestObserver);
        } else {
            PulsateThreadUtils.downloadAllMessageCard(talkGuid, requestObserver);
        }
    }

    /**
     * Input checks that fail publish (false, "") and return without a request, whereas a network
     * failure publishes (false, message) so the screen gets the unsent text back.
     */
    public void sendMessage(final String talkGuid, final String message, final boolean isThread) {
        if (mIsRefreshingLiveData.getValue() != null && mIsRefreshingLiveData.getValue()) {
            return;
        }

        if (mIsSendingLiveData.getValue() != null && mIsSendingLiveData.getValue()) {
            return;
        }
        if (talkGuid == null || talkGuid.isEmpty() || talkGuid.equals("-1")) {
            mWasSendSuccessLiveEvent.setValue(new Pair<>(false, ""));
            return;
        }
        // message must be non-null; whitespace-only text such as "   " trims to length 0 and is
        // rejected.
        if (message.length() == 0 || message.trim().length() == 0) {
            mWasSendSuccessLiveEvent.setValue(new Pair<>(false, ""));
            return;
        }
        // While this is true, both getMessages and further sendMessage calls return early, until
        // either callback clears it.
        mIsSendingLiveData.setValue(true);
        PulsateRequestObserver<PulsateMessageResponse> requestObserver = new PulsateRequestObserver<PulsateMessageResponse>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mIsSendingLiveData.setValue(false);
                mWasSendSuccessLiveEvent.setValue(new Pair<>(false, message));
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(PulsateMessageResponse pulsateMessageResponse) {
                super.onNext(pulsateMessageResponse);
                //Update the inbox item in the feed so that the sneek peek is not stale
                mShouldUpdateFeedItem = true;
                mIsSendingLiveData.setValue(false);
                mWasSendSuccessLiveEvent.setValue(new Pair<>(true, ""));
                // This appends to the loaded state, and only when a state with a message list has
                // been loaded.
                if (mPulsateThreadState != null && mPulsateThreadState.mGetMessageResponse != null
                        && mPulsateThreadState.mGetMessageResponse.messages != null) {
                    mPulsateThreadState.mGetMessageResponse.messages.add(pulsateMessageResponse);
                    // The same object is posted again after being mutated; LiveData still notifies
                    // observers, because it does not compare values.
                    mThreadStateLiveData.setValue(mPulsateThreadState);
                }
            }
        };
        if (isThread) {
            PulsateThreadUtils.sendMessage(talkGuid, message, requestObserver);
        } else {
            PulsateThreadUtils.sendMessageForCard(talkGuid, message, requestObserver);
        }
    }

    /**
     * All three arguments must be non-null and contain non-whitespace text. Unlike getMessages and
     * sendMessage, this method does not check the refreshing or sending flags before it starts.
     */
    public void createThread(final String content, final String subject, String category) {
        if (content.length() == 0 || content.trim().length() == 0) {
            mWasCreateThreadSuccessLiveEvent.setValue(false);
            return;
        }

        if (subject.length() == 0 || subject.trim().length() == 0) {
            mWasCreateThreadSuccessLiveEvent.setValue(false);
            return;
        }

        if (category.length() == 0 || category.trim().length() == 0) {
            mWasCreateThreadSuccessLiveEvent.setValue(false);
            return;
        }

        // Shares the sending flag with sendMessage, so a message send and a message refresh are
        // both held off while the thread is being created.
        mIsSendingLiveData.setValue(true);
        PulsateThreadUtils.createNewThread(content, subject, category, new PulsateRequestObserver<PulsateCreateThreadResponse>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mIsSendingLiveData.setValue(false);
                mWasCreateThreadSuccessLiveEvent.setValue(false);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(PulsateCreateThreadResponse pulsateCreateThreadResponse) {
                super.onNext(pulsateCreateThreadResponse);
                //Succesfully created a new thread; need to update the feed in order to grab the newly created thread
                mShouldUpdateFeedItem = true;
                // Replaces the preview with a bare talk item that carries only the new guid; a
                // later successful getMessages reads this item's unread count.
                mInboxItem = new PulsateInboxItemTalk();
                mInboxItem.guid = pulsateCreateThreadResponse.guid;
                mIsSendingLiveData.setValue(false);
                mWasCreateThreadSuccessLiveEvent.setValue(true);
            }
        });

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear disposes every subscription added so far, which stops callbacks from touching this
        // ViewModel's LiveData after it is gone.
        mCompositeDisposable.clear();
    }


}
