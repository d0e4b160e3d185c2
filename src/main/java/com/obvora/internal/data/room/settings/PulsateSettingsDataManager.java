/*
 * Keeps the settings record and the set of blacklisted access tokens in memory, backed by the Room
 * database through the settings DAO. getPulsateSettings tries the cached object first and falls
 * back to the DAO, caching whatever the DAO returns. Any change made to that shared object reaches
 * disk only when onApplicationStop calls insertSettings. The blacklist set is loaded once by the
 * constructor. After that, each insert or delete changes memory first and is persisted
 * asynchronously on the io scheduler, with results delivered on the Android main thread.
 */
package com.obvora.internal.data.room.settings;

import android.app.Activity;
import android.app.Application;

import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.settings.models.PulsateBlacklistDBO;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.pulsate.managers.PulsateBaseManager;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PulsateSettingsDataManager extends PulsateBaseManager {

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private final PulsateAppDatabase mPulsateAppDatabase;
    /**
     * Cached settings: null until the first database read completes, and afterwards the same
     * object handed to every later reader.
     */
    private PulsateSettingsDBO mPulsateSettingsDBO;
    /**
     * Tokens known to be blacklisted; it stays empty until the constructor's load delivers, so
     * lookups made before then return false.
     */
    private Set<String> mPulsateBlacklistSet = new HashSet<>();

    @Inject
    public PulsateSettingsDataManager(Application application, PulsateAppDatabase pulsateAppDatabase) {
        super(application);
        mPulsateAppDatabase = pulsateAppDatabase;
        registerApplicationLifeCallbacks();
        // The load finishes asynchronously on the main thread, and a database error yields an
        // empty set; addAll merges with tokens inserted before it arrives instead of replacing
        // them.
        getBlacklist().subscribe(blacklist -> mPulsateBlacklistSet.addAll(blacklist));
    }

    /**
     * Application Lifecycle Callbacks
     */
    @Override
    public void onApplicationStop() {
        // The cached settings are written after clearing, so a session's changes reach disk.
        mCompositeDisposable.clear();
        insertSettings();
    }

    /**
     * Settings
     */

    public Single<PulsateSettingsDBO> getPulsateSettings() {
        // concat subscribes to the database source only when memory completes empty, and first
        // stops at the first item, so a cached object means no disk read; if nothing is emitted at
        // all, first supplies a fresh default that is not cached.
        return Observable.concat(
                getPulsateSettingsMemory(),
                getPulsateSettingsDatabase()
        )
                .first(new PulsateSettingsDBO())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<PulsateSettingsDBO> getPulsateSettingsMemory() {
        return Observable.<PulsateSettingsDBO>create(emitter -> {
            // The field is read once so the null check and the emitted value refer to the same
            // object.
            PulsateSettingsDBO settings = mPulsateSettingsDBO;
            if (settings != null) {
                emitter.onNext(settings);
            }
            emitter.onComplete();
        }).compose(logPulsateSettingsDBOSource("MEMORY"));
    }

    private Observable<PulsateSettingsDBO> getPulsateSettingsDatabase() {
        return Observable.<PulsateSettingsDBO>create(emitter -> {
            mPulsateAppDatabase
                    .pulsateSettingsDao()
                    .getSettings()
                    .onErrorReturn(throwable -> new PulsateSettingsDBO())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<PulsateSettingsDBO>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
                            emitter.onNext(pulsateSettingsDBO);
                            emitter.onComplete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            emitter.onError(e);
                        }
                    });
        })
                // Reads that start together all miss the memory: the first object read is kept and
                // handed to each, so that a change made to it (sessionStart, the guid) is not lost.
                .map(pulsateSettingsDBO -> mPulsateSettingsDBO != null ? mPulsateSettingsDBO : (mPulsateSettingsDBO = pulsateSettingsDBO))
                .compose(logPulsateSettingsDBOSource("DISK"));
    }

    private void insertSettings() {
        // Nothing is saved when settings were never read in this process.
        if (mPulsateSettingsDBO == null) return;
        // The cached object is read when the action runs on the io thread, so changes made up to
        // that moment are included; errors are only printed.
        Completable.fromAction(() -> mPulsateAppDatabase.pulsateSettingsDao().insertSettings(mPulsateSettingsDBO))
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
     * Blacklist
     */

    public boolean isAccessTokenBlacklisted(String accessToken) {
        // Only the in-memory set is consulted; it is filled from the database when this manager is created.
        return mPulsateBlacklistSet.contains(accessToken);
    }

    private Single<Set<String>> getBlacklist() {
        return mPulsateAppDatabase.pulsateSettingsDao()
                .getBlacklist()
                .map(pulsateBlacklistDBOS -> {
                    // Rows are gathered into a set so duplicate tokens collapse to one entry; no
                    // rows gives an empty set.
                    Set<String> pulsateBlacklistSet = new HashSet<>();
                    for (PulsateBlacklistDBO blacklistDBO : pulsateBlacklistDBOS) {
                        pulsateBlacklistSet.remove(blacklistDBO.apiAccessToken);
                        pulsateBlacklistSet.add(blacklistDBO.apiAccessToken);
                    }
                    return pulsateBlacklistSet;
                })
                .onErrorReturn(throwable -> new HashSet<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void insertBlacklist(String pulsateAccessToken) {
        // Memory is updated first so isAccessTokenBlacklisted reports the token at once, before
        // the database write finishes.
        mPulsateBlacklistSet.remove(pulsateAccessToken);
        mPulsateBlacklistSet.add(pulsateAccessToken);

        PulsateBlacklistDBO pulsateBlacklistDBO = new PulsateBlacklistDBO(pulsateAccessToken);
        Completable.fromAction(() -> mPulsateAppDatabase.pulsateSettingsDao().insertBlacklist(pulsateBlacklistDBO))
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

    public void deleteBlacklist(String pulsateAccessToken) {
        // Removed from memory first so lookups stop matching immediately, while the database
        // delete completes later.
        mPulsateBlacklistSet.remove(pulsateAccessToken);

        PulsateBlacklistDBO pulsateBlacklistDBO = new PulsateBlacklistDBO(pulsateAccessToken);
        Completable.fromAction(() -> mPulsateAppDatabase.pulsateSettingsDao().deleteBlacklist(pulsateBlacklistDBO))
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

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onApplicationStart() {
    }

    /**
     * Util
     */

    private ObservableTransformer<PulsateSettingsDBO, PulsateSettingsDBO> logPulsateSettingsDBOSource(String name) {
        // Logs which source, MEMORY or DISK, produced each emitted settings object, leaving the
        // stream unchanged.
        return upstream -> upstream.doOnNext(pulsateSettingsDBO -> {
            if (pulsateSettingsDBO == null) {
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM, PulsateLogTag.PULSATE_MANAGER, name + " does not have any PulsateSettingsDBO data.");
            } else {
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM, PulsateLogTag.PULSATE_MANAGER, name + " has the PulsateSettingsDBO data you are looking for!");
            }
        });
    }

}
