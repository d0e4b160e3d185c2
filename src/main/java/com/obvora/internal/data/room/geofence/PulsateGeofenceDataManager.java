/*
 * Stores three kinds of geofence data through the injected database's DAO: circular geofences as
 * one row each with latitude and longitude kept as text, a single active-geofence record of guid,
 * transition and time, and the whole polygon list serialized into one JSON row. Reads return a
 * Single or Observable that runs the DAO query on the io scheduler and delivers on the Android
 * main thread. Writes are fire-and-forget: each one clears its table and then inserts, chained
 * with andThen so the insert starts only after the delete has completed. isActiveGeofence reads
 * the active record that insertActiveGeofence last wrote and checks it against the given
 * transition and time.
 */
package com.obvora.internal.data.room.geofence;

import android.app.Activity;
import android.app.Application;

import com.google.gson.Gson;
import com.obvora.internal.data.entities.location.PulsateGeofence;
import com.obvora.internal.data.entities.location.PulsatePolygonalGeofence;
import com.obvora.internal.data.room.PulsateAppDatabase;
import com.obvora.internal.data.room.geofence.models.PulsateActiveGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsatePolygonGeofenceDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.pulsate.managers.PulsateBaseManager;
import com.obvora.internal.util.PulsateUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * With singleton scope the injecting component hands every caller the same manager, so all of them
 * read and write through one database handle.
 */
@Singleton
public class PulsateGeofenceDataManager extends PulsateBaseManager {

    /**
     * Every read and write in this class goes through this database's geofence DAO; the instance
     * is supplied by injection and not created here.
     */
    private final PulsateAppDatabase mPulsateAppDatabase;

    @Inject
    public PulsateGeofenceDataManager(Application application, PulsateAppDatabase pulsateAppDatabase) {
        super(application);
        mPulsateAppDatabase = pulsateAppDatabase;
        // Registers the base manager's lifecycle callbacks; the overrides below are empty, so this
        // manager does no work on resume, start or stop.
        registerApplicationLifeCallbacks();
    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onApplicationStart() {

    }

    @Override
    public void onApplicationStop() {

    }

    /**
     * Rebuilds a PulsateGeofence from each stored row. An empty table gives an empty list. A row
     * whose lat or lng text is not a number makes Double.parseDouble throw, which fails the whole
     * Single instead of skipping that row.
     */
    public Single<List<PulsateGeofence>> getGeofenceList() {
        return mPulsateAppDatabase
                .pulsateGeofenceDao()
                .getAllGeofences()
                .map(geofenceList -> {
                    List<PulsateGeofence> pulsateGeofenceList = new ArrayList<>();
                    for (PulsateGeofenceDBO geofence : geofenceList) {
                        String guid = geofence.guid;
                        // The coordinates come back as the text that insertGeofences wrote: "52.5"
                        // is parsed back to 52.5.
                        double lat = Double.parseDouble(geofence.lat);
                        double lng = Double.parseDouble(geofence.lng);
                        String name = geofence.name;
                        int radius = geofence.radius;
                        String type = geofence.type;
                        // The constructor takes guid, type, name, radius, lat, lng, which is not
                        // the order of the row's fields. The last argument is always 0.0 because
                        // the row has no column for it.
                        pulsateGeofenceList.add(new PulsateGeofence(guid, type, name, radius, lat, lng, 0.0));
                    }
                    return pulsateGeofenceList;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Replaces the whole stored set of circular geofences with the given list. The rows are built
     * on the caller's thread, and the database work then runs on the io scheduler.
     */
    public void insertGeofences(List<PulsateGeofence> geofences) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "InsertGeofences");

        // An empty list returns before the delete, so the geofences already stored stay in place
        // and are not cleared.
        if (geofences.isEmpty()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "InsertGeofences failed - geofences.isEmpty()");
            return;
        }

        final List<PulsateGeofenceDBO> geofenceList = new ArrayList<>();
        for (PulsateGeofence geofence : geofences) {
            // Appending "" turns each double into its Java string form, for example 52.5 into
            // "52.5", which getGeofenceList parses back to the same value.
            geofenceList.add(new PulsateGeofenceDBO(geofence.guid, geofence.lat + "", geofence.lng + "", geofence.name, geofence.radius, geofence.type));
        }

        // The delete must finish before the insert starts, so the table never holds old and new
        // rows together. If the delete fails, andThen skips the insert and the error reaches
        // onError below. If the insert fails after a successful delete, the table is left empty.
        Completable.fromAction(() -> mPulsateAppDatabase
                .pulsateGeofenceDao()
                .deleteAllGeofences()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "Deleting Geofences failed"))
                .doOnComplete(() -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "All Geofences deleted"))
                .andThen(Completable.fromAction(() -> mPulsateAppDatabase
                        .pulsateGeofenceDao()
                        .insertGeofences(geofenceList))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                "Inserting Geofences failed"))
                        .doOnComplete(() -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                geofenceList.size() + " Geofences inserted into database")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    // The Disposable is not kept, so the write cannot be cancelled once it has
                    // started.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                "Delete and then insert Geofences completed");
                    }

                    @Override
                    public void onError(Throwable e) {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                "Delete and then insert Geofences failed");
                        // The error is only logged and printed; it is not passed back, so the
                        // caller is never told the replacement failed.
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Builds a map keyed by guid from the active-geofence rows; if two rows share a guid, the one
     * later in the list wins. Any query error becomes an empty map, so isActiveGeofence treats a
     * failed read the same as having no record.
     */
    private Single<HashMap<String, PulsateActiveGeofenceDBO>> getAllActiveGeofences() {
        return mPulsateAppDatabase
                .pulsateGeofenceDao()
                .getAllActiveGeofences()
                .map(pulsateActiveGeofenceDBOS -> {
                    HashMap<String, PulsateActiveGeofenceDBO> activeGeofenceHashMap = new HashMap<>();
                    for (PulsateActiveGeofenceDBO activeGeofenceDBO : pulsateActiveGeofenceDBOS) {
                        activeGeofenceHashMap.put(activeGeofenceDBO.guid, activeGeofenceDBO);
                    }
                    return activeGeofenceHashMap;
                })
                .onErrorReturn(throwable -> new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits exactly one value and completes: false when nothing is recorded, the guid has no
     * record or the recorded transition differs, otherwise whether time is within one day of the
     * recorded time.
     */
    public Observable<Boolean> isActiveGeofence(String guid, int transition, Long time) {
        // The query starts each time the returned Observable is subscribed, and because
        // getAllActiveGeofences observes on the main thread, the result is emitted there.
        return Observable.create(emitter -> {
            getAllActiveGeofences()
                    .subscribe(new SingleObserver<HashMap<String, PulsateActiveGeofenceDBO>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(HashMap<String, PulsateActiveGeofenceDBO> activeGeofenceDBOS) {

                            // With no record stored at all there is nothing to compare, so the
                            // answer is false, as it is before insertActiveGeofence has ever run.
                            if (activeGeofenceDBOS.isEmpty()) {
                                emitter.onNext(false);
                                emitter.onComplete();
                                return;
                            }

                            // A record for a different guid does not count: the lookup is by exact
                            // guid only.
                            PulsateActiveGeofenceDBO activeGeofenceDBO = activeGeofenceDBOS.get(guid);
                            if (activeGeofenceDBO == null) {
                                emitter.onNext(false);
                                emitter.onComplete();
                                return;
                            }

                            // The transition must equal the stored int exactly; any other value
                            // emits false whatever the time is.
                            if (activeGeofenceDBO.transition == transition) {
                                // Same transition as the recorded one: it counts as active only
                                // within one day of the recorded time
                                long timeDiff = time - activeGeofenceDBO.time;
                                // Times are in seconds. Inclusive bound of 86,400 s: a record at
                                // 1,000 checked at 87,400 is still active, one second later it is
                                // not. A time earlier than the record gives a negative difference
                                // and counts as active.
                                boolean isActive = timeDiff <= TimeUnit.DAYS.toSeconds(1);
                                emitter.onNext(isActive);
                                emitter.onComplete();
                            } else {
                                emitter.onNext(false);
                                emitter.onComplete();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        });
    }

    /**
     * Replaces the active record with this one. Because all active rows are deleted first, a
     * completed call leaves this record alone in the table, and that is the record
     * isActiveGeofence compares against. The time should use the same unit that isActiveGeofence
     * compares in.
     */
    public void insertActiveGeofence(String guid, int transition, Long time) {

        // The record is built on the caller's thread, and the lambdas below capture it for the
        // later insert.
        PulsateActiveGeofenceDBO activeGeofenceDBO = new PulsateActiveGeofenceDBO(guid, transition, time);

        // The same delete-then-insert order as insertGeofences: if the delete fails, the new
        // record is never inserted. If the insert fails, no active record is left, so
        // isActiveGeofence emits false for every guid.
        Completable.fromAction(() -> mPulsateAppDatabase
                .pulsateGeofenceDao()
                .deleteAllActiveGeofences()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "Deleting Active Geofences failed"))
                .doOnComplete(() -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "All Active Geofences deleted"))
                .andThen(Completable.fromAction(() -> mPulsateAppDatabase
                        .pulsateGeofenceDao()
                        .insertActiveGeofence(activeGeofenceDBO))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "Inserting Active Geofence failed"))
                        .doOnComplete(() -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "Active Geofence inserted into database"))
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    // The Disposable is dropped here as well, so the replacement always runs to
                    // its end.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "Insert Active Geofences completed");
                    }

                    @Override
                    public void onError(Throwable e) {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "Insert Active Geofences failed");
                        // The failure goes no further than the log and stack trace; the caller is
                        // not told.
                        e.printStackTrace();
                    }
                });
    }

    /**
     * The DAO returns one polygon row, not a list, and its JSON text is parsed back into the array
     * that insertPolygonGeofences serialized.
     */
    public Single<List<PulsatePolygonalGeofence>> getPolygonList() {
        return mPulsateAppDatabase
                .pulsateGeofenceDao()
                .getAllPolygonGeofences()
                .map(polygonGeofence -> {
                    // This uses the same Gson from PulsateUtils as the insert, so writing and
                    // reading use the same settings.
                    PulsatePolygonalGeofence[] pulsatePolygonalGeofencesArray = PulsateUtils.getGson().fromJson(polygonGeofence.polygonJSON, PulsatePolygonalGeofence[].class);
                    // Arrays.asList returns a fixed-size list backed by the array, so add or
                    // remove on the result throws UnsupportedOperationException.
                    final List<PulsatePolygonalGeofence> pulsatePolygonalGeofenceList = Arrays.asList(pulsatePolygonalGeofencesArray);
                    return pulsatePolygonalGeofenceList;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Stores the whole polygon list as one JSON string in a single row instead of one row per
     * polygon, and replaces whatever was stored before.
     */
    public void insertPolygonGeofences(final List<PulsatePolygonalGeofence> polygonList) {

        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "insertPolygonGeofences");

        // An empty list returns early, so the polygons already stored are kept rather than
        // cleared.
        if (polygonList.isEmpty()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "insertPolygonGeofences failed - mPolygonList.isEmpty()");
            return;
        }

        Gson gson = PulsateUtils.getGson();

        // Serialization runs on the caller's thread before anything is subscribed, so a Gson
        // failure here is thrown straight to the caller and does not reach the observer below.
        final PulsatePolygonGeofenceDBO pulsatePolygonGeofenceDBO = new PulsatePolygonGeofenceDBO(gson.toJson(polygonList));

        // Delete then insert in order; a failed delete skips the insert, and a failed insert
        // leaves no polygons stored.
        Completable.fromAction(() -> mPulsateAppDatabase
                .pulsateGeofenceDao()
                .deleteAllPolygonGeofences()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "deleting Polygons failed"))
                .doOnComplete(() -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "all Polygons deleted"))
                .andThen(Completable.fromAction(() -> mPulsateAppDatabase
                        .pulsateGeofenceDao()
                        .insertPolygonGeofences(pulsatePolygonGeofenceDBO))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                "inserting Polygons failed"))
                        .doOnComplete(() -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                polygonList.size() + " Polygons inserted into database"))
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    // The Disposable is not kept, so the write cannot be cancelled.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                "delete and then insert Polygons completed");
                    }

                    @Override
                    public void onError(Throwable e) {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                "delete and then insert Polygons failed");
                        // The error is only printed; the caller does not learn of it.
                        e.printStackTrace();
                    }
                });
    }
}
