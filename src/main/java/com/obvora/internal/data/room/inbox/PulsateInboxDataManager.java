/*
 * Gives the rest of the code asynchronous access to stored inbox JSON keyed by alias and message
 * JSON keyed by guid and alias. Reads return a Single that queries on the io scheduler, delivers
 * on the Android main thread, and falls back to an empty-JSON record on any error. Writes are
 * fire-and-forget: they start at once on the io scheduler and only print failures.
 */
package com.obvora.internal.data.room.inbox;

import android.app.Activity;
import android.app.Application;

import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.inbox.models.PulsateInboxDBO;
import com.obvora.internal.data.room.inbox.models.PulsateMessagesDBO;
import com.obvora.internal.pulsate.managers.PulsateBaseManager;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PulsateInboxDataManager extends PulsateBaseManager {

    private final PulsateAppDatabase mPulsateAppDatabase;

    @Inject
    public PulsateInboxDataManager(
            Application application,
            PulsateAppDatabase appDatabase) {
        super(application);

        mPulsateAppDatabase = appDatabase;

        registerApplicationLifeCallbacks();
    }

    /**
     * Lifecycle hooks from PulsateBaseManager are empty; no work happens on start, stop or resume.
     */
    @Override
    public void onApplicationStart() {

    }

    @Override
    public void onApplicationStop() {

    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    /**
     * Any error, including EmptyResultSetException when no row exists for alias, becomes
     * PulsateInboxDBO(alias, ""), so subscribers never see onError; database failures also show up
     * as this same empty result.
     */
    public Single<PulsateInboxDBO> getInboxForCurrentUser(String alias) {
        return mPulsateAppDatabase.pulsateInboxDao().getInboxForAlias(alias)
                .onErrorReturn(__ -> new PulsateInboxDBO(alias, ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns before the write finishes, so a getInboxForCurrentUser call made right after may
     * still see the old row.
     */
    public void insertInbox(String alias, String json) {
        insertInbox(new PulsateInboxDBO(alias, json));
    }

    private void insertInbox(PulsateInboxDBO inbox) {
        // Subscribes immediately and ignores the Disposable, so the write cannot be cancelled and
        // callers get no completion signal; failures are only printed.
        Completable.fromAction(() -> mPulsateAppDatabase.pulsateInboxDao().insertInbox(inbox))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Same fallback as the inbox read: a missing row or any error yields PulsateMessagesDBO(guid,
     * alias, "").
     */
    public Single<PulsateMessagesDBO> getMessages(String guid, String alias) {
        return mPulsateAppDatabase.pulsateInboxDao().getMessages(guid, alias)
                .onErrorReturn(__ -> new PulsateMessagesDBO(guid, alias, ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void insertMessages(String guid, String alias, String json) {
        insertMessages(new PulsateMessagesDBO(guid, alias, json));
    }

    private void insertMessages(PulsateMessagesDBO messages) {
        // Same fire-and-forget write as insertInbox, run on the io scheduler with errors only
        // printed.
        Completable.fromAction(() -> mPulsateAppDatabase.pulsateInboxDao().insertMessages(messages))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

}
