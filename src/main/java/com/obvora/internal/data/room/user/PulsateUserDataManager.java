/*
 * Caches the current user and that user's data record in memory on top of the app database, and
 * keeps queued user actions and property updates in the database. Reads of the user and of the
 * user data try the memory copy first and fall back to the database, which then fills the cache.
 * setCurrentUser writes the cached records out before it switches the alias and clears the cached
 * data, and onApplicationStop writes them out again. Stored actions and updates are turned into
 * request bodies when read. Database work runs on the io scheduler, and results are observed on
 * the Android main thread.
 */
package com.obvora.internal.data.room.user;

import android.app.Activity;
import android.app.Application;

import com.obvora.internal.data.entities.PulsateCardImpression;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateUpdatePropertyBody;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateUserActionBody;
import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO;
import com.obvora.internal.data.room.user.models.PulsateUserActionDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.data.room.user.models.PulsateUserUpdateDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.pulsate.managers.PulsateBaseManager;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Scoped as a singleton by the injector, so every caller that gets this manager from the same
 * component shares the cached records below.
 */
@Singleton
public class PulsateUserDataManager extends PulsateBaseManager {

    /**
     * Data record of the current user. While it is null, the next getPulsateCurrentUserData reads
     * the database and saveUserDB skips writing it; the database path fills it and setCurrentUser
     * clears it.
     */
    private PulsateUserDataDBO mPulsateUserDataDBO;
    /**
     * Current user record, null until the first database read or setCurrentUser. It is
     * package-private, so code in the same package can reach it.
     */
    PulsateCurrentUserDBO mPulsateCurrentUserDBO;

    private final PulsateAppDatabase mPulsateAppDatabase;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Inject
    public PulsateUserDataManager(Application application, PulsateAppDatabase pulsateAppDatabase) {
        super(application);
        mPulsateAppDatabase = pulsateAppDatabase;

        registerApplicationLifeCallbacks();
    }

    @Override
    public void onApplicationStart() {

    }

    @Override
    public void onApplicationStop() {
        // The final write below is subscribed on its own and its Disposable is not added to the
        // container, so this clear does not cancel it.
        mCompositeDisposable.clear();

        // Writes both cached records when the app stops; a failure is only printed.
        saveUserDB().subscribeOn(Schedulers.io())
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


    @Override
    public void onActivityResume(Activity activity) {

    }

    /**
     * The user row is written before the data row, and andThen starts the data write only if the
     * user write completed. Both null checks run when this method is called, not when the result
     * is subscribed, so a record cached in between is not written by this Completable. A null
     * field turns its step into an immediate completion.
     */
    public Completable saveUserDB() {
        return insertCurrentUser().andThen(insertUserData());
    }

    // Current User
    public Single<PulsateCurrentUserDBO> getPulsateCurrentUser() {
        // concat subscribes to the database source only after the memory source completes empty,
        // and first keeps the first item, with a blank user as the default. Example: with the
        // cache null, memory emits nothing, the DAO read runs, and its record becomes the result,
        // or a blank one if the read fails.
        return Observable.concat(getPulsateCurrentUserMemory(),
                getPulsateCurrentUserDatabase())
                .first(new PulsateCurrentUserDBO())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<PulsateCurrentUserDBO> getPulsateCurrentUserMemory() {
        // create runs once per subscription, so the field is read at subscribe time, not when
        // getPulsateCurrentUser is called. The local copy makes the null check and the emit use
        // the same reference.
        return Observable.<PulsateCurrentUserDBO>create(emitter -> {
            PulsateCurrentUserDBO pulsateCurrentUserDBO = mPulsateCurrentUserDBO;
            if (pulsateCurrentUserDBO != null) {
                emitter.onNext(pulsateCurrentUserDBO);
            }
            emitter.onComplete();
        }).compose(logPulsateCurrentUserDBOSource("MEMORY"));
    }

    private Observable<PulsateCurrentUserDBO> getPulsateCurrentUserDatabase() {
        return Observable.<PulsateCurrentUserDBO>create(emitter -> {
            // Subscribes to the DAO read inside create and forwards its result, so the emitter
            // completes only after the DAO callback has run.
            mPulsateAppDatabase.pulsateUserDao().getCurrentUser()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<PulsateCurrentUserDBO>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(PulsateCurrentUserDBO pulsateCurrentUserDBO) {
                            // Cached before it is emitted, so any read subscribed afterwards is
                            // served from memory without another DAO query.
                            mPulsateCurrentUserDBO = pulsateCurrentUserDBO;
                            emitter.onNext(pulsateCurrentUserDBO);
                            emitter.onComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // A failed read emits a blank user without caching it, so the next
                            // read queries the database again.
                            emitter.onNext(new PulsateCurrentUserDBO());
                            emitter.onComplete();
                        }
                    });
        }).compose(logPulsateCurrentUserDBOSource("DISK"));
    }

    /**
     * Nothing runs until the result is subscribed. The old user's records are saved first, and
     * whether that save completes or fails, the alias becomes the cached current user and the
     * cached data is dropped, so the next getPulsateCurrentUserData loads data for the new alias.
     * A save error still reaches the subscriber after the switch. The new user row itself is only
     * written by a later saveUserDB, such as the one in onApplicationStop.
     */
    public Completable setCurrentUser(String alias) {
        return saveUserDB()
                .doOnError(e -> {
                    mPulsateCurrentUserDBO = new PulsateCurrentUserDBO(alias);
                    mPulsateUserDataDBO = null;
                })
                .doOnComplete(() -> {
                    mPulsateCurrentUserDBO = new PulsateCurrentUserDBO(alias);
                    mPulsateUserDataDBO = null;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    private Completable insertCurrentUser() {
        // The lambda reads the field again when it runs, so it writes whatever record is cached at
        // that moment.
        if (mPulsateCurrentUserDBO == null) {
            return Completable.complete();
        } else {
            return Completable.fromAction(() -> mPulsateAppDatabase.pulsateUserDao().insertCurrentUser(mPulsateCurrentUserDBO))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

    }

    // Current User Data
    public Single<PulsateUserDataDBO> getPulsateCurrentUserData() {
        // Uses the same memory-then-database order as getPulsateCurrentUser, with a record for an
        // empty alias as the default. An error passed on by the database source reaches the
        // subscriber as an error.
        return Observable.concat(getPulsateCurrentUserDataMemory(),
                getPulsateCurrentUserDataDatabase())
                .first(new PulsateUserDataDBO(""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the field at subscribe time, as getPulsateCurrentUserMemory does, and completes empty
     * while no data is cached.
     */
    private Observable<PulsateUserDataDBO> getPulsateCurrentUserDataMemory() {
        return Observable.<PulsateUserDataDBO>create(emitter -> {
            PulsateUserDataDBO pulsateUserDataDBO = mPulsateUserDataDBO;
            if (pulsateUserDataDBO != null) {
                emitter.onNext(pulsateUserDataDBO);
            }
            emitter.onComplete();
        }).compose(logPulsateUserDataDBOSource("MEMORY"));
    }

    /**
     * Resolves the current user first, which may itself read the database and fill the user cache,
     * then loads the data row for that user's alias. The map below returns the cached object when
     * its alias matches and otherwise caches the loaded row. Example: if the cache holds alias "a"
     * and the row read is "a", the cached object is returned; if the row read is "b", the cache
     * becomes the "b" row.
     */
    private Observable<PulsateUserDataDBO> getPulsateCurrentUserDataDatabase() {
        return Observable.<PulsateUserDataDBO>create(emitter -> {
            getPulsateCurrentUser()
                    .flatMap(pulsateCurrentUserDBO ->
                            mPulsateAppDatabase.pulsateUserDao().getUserDataForAlias(pulsateCurrentUserDBO.alias)
                                    .onErrorReturn(e -> new PulsateUserDataDBO(pulsateCurrentUserDBO.alias))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<PulsateUserDataDBO>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                            emitter.onNext(pulsateUserDataDBO);
                            emitter.onComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors from the user lookup are passed on unchanged. A failed data
                            // lookup has already been turned into a fresh record for the alias by
                            // onErrorReturn.
                            emitter.onError(e);
                        }
                    });

        })
                // Reads of one user that start together all miss the memory: the first object read
                // is kept and handed to each, so that a change made to it (isAuthorized) is not lost.
                .map(data -> mPulsateUserDataDBO != null && mPulsateUserDataDBO.alias.equals(data.alias) ? mPulsateUserDataDBO : (mPulsateUserDataDBO = data))
                .compose(logPulsateUserDataDBOSource("DISK"));
    }

    /**
     * Writes the given records at once and returns nothing to wait on. The in-memory data cache is
     * left as it is, and errors are only printed.
     */
    public void insertUsers(List<PulsateUserDataDBO> pulsateUserDataDBOS) {
        Completable.fromAction(() -> mPulsateAppDatabase.pulsateUserDao().insertUserData(pulsateUserDataDBOS))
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

    private Completable insertUserData() {
        // Like insertCurrentUser, the null check runs at call time and the field is read again
        // when the write runs.
        if (mPulsateUserDataDBO == null) {
            return Completable.complete();
        } else {
            return Completable.fromAction(() -> mPulsateAppDatabase.pulsateUserDao().insertUserData(mPulsateUserDataDBO))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    public void deleteAllUserData() {
    }

    public void deleteUserDataForAlias(String alias) {
    }

    // User Actions
    public Single<List<PulsateUserActionBody>> getUserActions() {
        // Turns each stored action row into one request body, copying the action, the guid and the
        // timestamp list. Any error from the read or the mapping yields an empty list, so a failed
        // read looks the same as having no stored actions.
        return mPulsateAppDatabase.pulsateUserDao().getUserActions()
                .map(pulsateUserActionDBOS -> {
                    List<PulsateUserActionBody> pulsateUserActionBodies = new ArrayList<>();
                    for (PulsateUserActionDBO pulsateUserActionDBO : pulsateUserActionDBOS) {
                        PulsateUserActionBody pulsateUserAction = new PulsateUserActionBody();
                        pulsateUserAction.action = pulsateUserActionDBO.action;
                        pulsateUserAction.guid = pulsateUserActionDBO.guid;
                        pulsateUserAction.occurred_at_array = pulsateUserActionDBO.occurredAtList;
                        pulsateUserActionBodies.add(pulsateUserAction);
                    }
                    return pulsateUserActionBodies;
                })
                .onErrorReturn(e -> new ArrayList<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Loads the row for this guid and action. If there is no row, or the read fails, a new row
     * with an empty timestamp list is returned; if there are several rows, only the first is used.
     */
    private Single<PulsateUserActionDBO> getUserAction(String guid, String action) {
        return mPulsateAppDatabase.pulsateUserDao().getUserAction(guid, action)
                .map(pulsateUserActionDBOS -> {
                    if (pulsateUserActionDBOS.isEmpty()) {
                        return new PulsateUserActionDBO(guid, action, new ArrayList<>());
                    } else {
                        return pulsateUserActionDBOS.get(0);
                    }
                })
                .onErrorReturn(e -> new PulsateUserActionDBO(guid, action, new ArrayList<>()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the row for the impression's guid and action, adds its occurred_at, and writes the
     * whole row back.
     */
    public Completable insertUserAction(PulsateCardImpression pulsateCardImpression) {
        return getUserAction(pulsateCardImpression.guid, pulsateCardImpression.action)
                .flatMapCompletable(new Function<PulsateUserActionDBO, CompletableSource>() {
                    @Override
                    public CompletableSource apply(PulsateUserActionDBO pulsateUserActionDBO) throws Exception {
                        // Appends to the list already stored, so the row keeps its earlier
                        // timestamps. Example: a row holding ["t1"] plus an impression at "t2" is
                        // written back holding ["t1", "t2"].
                        pulsateUserActionDBO.occurredAtList.add(pulsateCardImpression.occurred_at);
                        return insertUserAction(pulsateUserActionDBO);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Does the same read, append and write as the impression overload, with the three values
     * passed in directly.
     */
    public Completable insertUserAction(String guid, String action, String occurredAt) {

        return getUserAction(guid, action)
                .flatMapCompletable(new Function<PulsateUserActionDBO, CompletableSource>() {
                    @Override
                    public CompletableSource apply(PulsateUserActionDBO pulsateUserActionDBO) throws Exception {
                        pulsateUserActionDBO.occurredAtList.add(occurredAt);
                        return insertUserAction(pulsateUserActionDBO);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Both public overloads end here, handing the updated row to the DAO on the io scheduler.
     */
    private Completable insertUserAction(PulsateUserActionDBO pulsateUserActionDBO) {
        return Completable.fromAction(() -> mPulsateAppDatabase.pulsateUserDao().insertUserAction(pulsateUserActionDBO))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void deleteAllUserActions() {
        // Starts the delete at once on the io scheduler; the caller gets no signal of completion
        // or error.
        Completable.fromAction(() -> mPulsateAppDatabase.pulsateUserDao().deleteAllUserActions())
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

                    }
                });
    }

    // User Updates
    public Single<List<PulsateUpdatePropertyBody>> getUserUpdates() {
        // Turns each stored update row into one request body. The names cross over: the row's
        // valueType goes to the body's type, and the row's type goes to the body's action. Errors
        // yield an empty list, as in getUserActions.
        return mPulsateAppDatabase.pulsateUserDao().getUserUpdates()
                .map(pulsateUserUpdateDBOS -> {
                    List<PulsateUpdatePropertyBody> pulsateUpdatePropertyBodies = new ArrayList<>();
                    for (PulsateUserUpdateDBO pulsateUserUpdateDBO : pulsateUserUpdateDBOS) {
                        PulsateUpdatePropertyBody pulsateUpdatePropertyBody = new PulsateUpdatePropertyBody();
                        pulsateUpdatePropertyBody.key = pulsateUserUpdateDBO.key;
                        pulsateUpdatePropertyBody.value = pulsateUserUpdateDBO.value;
                        pulsateUpdatePropertyBody.type = pulsateUserUpdateDBO.valueType;
                        pulsateUpdatePropertyBody.action = pulsateUserUpdateDBO.type;
                        pulsateUpdatePropertyBodies.add(pulsateUpdatePropertyBody);
                    }
                    return pulsateUpdatePropertyBodies;
                })
                .onErrorReturn(e -> new ArrayList<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void insertUserUpdate(String key, String action, String value, String valueType) {
        // The timestamp is in whole seconds, truncated by the integer division; for example, 5,999
        // ms becomes 5.
        PulsateUserUpdateDBO pulsateUserUpdateDBO =
                new PulsateUserUpdateDBO(key, action, value, valueType, Long.valueOf(System.currentTimeMillis() / 1000L));
        insertUserUpdate(pulsateUserUpdateDBO);
    }


    /**
     * Starts the write at once, so the caller cannot wait for it, and a failure is only printed.
     */
    private void insertUserUpdate(PulsateUserUpdateDBO pulsateUserUpdateDBO) {
        Completable.fromAction(() -> mPulsateAppDatabase.pulsateUserDao().insertUserUpdate(pulsateUserUpdateDBO))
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

    public void deleteAllUserUpdates() {
        // Like deleteAllUserActions, it starts at once and reports nothing back.
        Completable.fromAction(() -> mPulsateAppDatabase.pulsateUserDao().deleteAllUserUpdates())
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

                    }
                });
    }

    /**
     * Logs which source ("MEMORY" or "DISK") supplied a user. It runs only on emitted items, so a
     * memory source that completes empty logs nothing.
     */
    private ObservableTransformer<PulsateCurrentUserDBO, PulsateCurrentUserDBO> logPulsateCurrentUserDBOSource(String source) {
        return observable -> observable.doOnNext(pulsateCurrentUserDBO -> {
            if (pulsateCurrentUserDBO == null) {
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM, PulsateLogTag.PULSATE_MANAGER,
                        source + " does not have any PulsateCurrentUserDBO data.");
            } else {
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM, PulsateLogTag.PULSATE_MANAGER,
                        source + " has the PulsateCurrentUserDBO data you are looking for!");
            }
        });
    }

    /**
     * Does the same logging for user data records, tagged with the given source name.
     */
    private ObservableTransformer<PulsateUserDataDBO, PulsateUserDataDBO> logPulsateUserDataDBOSource(String source) {
        return observable -> observable.doOnNext(pulsateUserDataDBO -> {
            if (pulsateUserDataDBO == null) {
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM, PulsateLogTag.PULSATE_MANAGER,
                        source + " does not have any PulsateUserDataDBO data.");
            } else {
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM, PulsateLogTag.PULSATE_MANAGER,
                        source + " has the PulsateUserDataDBO data you are looking for!");
            }
        });
    }

}
