/*
 * Exposes the debug log table through Rx types. Reads hand back a Single that does no work until
 * it is subscribed to. Writes are started at once and report nothing to the caller. The instance
 * registers for application lifecycle callbacks but does nothing on start, stop or resume. All
 * queries go through the DAO of the injected database.
 */
package com.obvora.internal.data.room.logs;

import android.app.Activity;
import android.app.Application;

import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.logs.models.PulsateLogDBO;
import com.obvora.internal.pulsate.managers.PulsateBaseManager;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Single-instance store for the debug log (pulsate_logs). Reads run on the io scheduler and are
 * delivered on the main thread; writes are fire-and-forget on the io scheduler. Nothing here logs
 * through PulsateDebugLogs, which writes through this class.
 */
@Singleton
public class PulsateLogsDataManager extends PulsateBaseManager {
    private final PulsateAppDatabase mPulsateAppDatabase;

    @Inject
    public PulsateLogsDataManager(Application application, PulsateAppDatabase appDatabase) {
        super(application);
        mPulsateAppDatabase = appDatabase;
        // Calls the base class registration once, at construction. The callbacks below are left
        // empty.
        registerApplicationLifeCallbacks();
    }

    @Override
    public void onApplicationStart() {

    }

    @Override
    public void onApplicationStop() {

    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    public Single<List<PulsateLogDBO>> getAllPulsateLogs() {
        // Nothing is queried until the caller subscribes. The list arrives on the main thread, so
        // a caller must not block that thread waiting for it.
        return mPulsateAppDatabase.pulsateLogsDao().getAllPulsateLogs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<List<PulsateLogDBO>> getAllPulsateLogsForTag(String tag) {
        return mPulsateAppDatabase.pulsateLogsDao().getAllPulsateLogsForTag(tag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void insertPulsateLog(String tag, String message) {
        PulsateLogDBO log = new PulsateLogDBO(tag, message);
        // The log object is built now, so its time is the moment of the call, not the moment the
        // insert runs on the io thread.
        write(() -> mPulsateAppDatabase.pulsateLogsDao().insertPulsateLog(log));
    }

    public void deletePulsateLogs() {
        // Removes every row whatever its tag.
        write(() -> mPulsateAppDatabase.pulsateLogsDao().deletePulsateLogs());
    }

    public void deletePulsateLogsForTag(String tag) {
        write(() -> mPulsateAppDatabase.pulsateLogsDao().deletePulsateLogsForTag(tag));
    }

    /**
     * Errors are only printed.
     */
    private void write(Action action) {
        // Each call subscribes on its own, so two writes issued back to back may run on different
        // io threads. Their order is not fixed by this method.
        Completable.fromAction(action)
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
                        // Failures go only to the standard error stream. A caller never learns
                        // that a write failed.
                        e.printStackTrace();
                    }
                });
    }
}
