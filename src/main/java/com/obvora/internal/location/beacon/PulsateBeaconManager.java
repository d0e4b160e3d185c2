/*
 * Turns beacon sightings from the AltBeacon library into debounced enter and exit events. Binding
 * the library's service leads to onBeaconServiceConnect, which loads the stored beacon list and
 * restarts ranging on each beacon UUID. Each ranged beacon that is not an AltBeacon then gets its
 * own monitored region, and monitor callbacks feed five shared region maps. A per-region poll asks
 * for the region state every 20 seconds. didDetermineStateForRegion confirms a pending enter or
 * exit only after it has held for more than 15 seconds, then records the beacon and queues a
 * server event. start must run first, and stop tears this down so start can run again.
 */
package com.obvora.internal.location.beacon;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.RemoteException;

import com.obvora.external.pulsate.listener.IPulsateBeaconRangeNotifierListener;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.entities.location.PulsateBeacon;
import com.obvora.internal.data.network.PulsateRequestManager;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.altbeacon.beacon.AltBeacon;
import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.startup.RegionBootstrap;

/**
 * Implements BeaconConsumer so the library binds its scanning service through this object, and
 * MonitorNotifier so it receives region enter, exit and state callbacks.
 */
@Singleton
public class PulsateBeaconManager implements BeaconConsumer, MonitorNotifier {

    private final Application mApplication;
    /**
     * The library's per-application instance, so scan settings, parsers and notifiers set here are
     * shared with any other user of the same instance.
     */
    final BeaconManager mAltBeaconManager;
    /**
     * Created only on O_MR1 and later and left null otherwise, so every use repeats the same SDK
     * check.
     */
    private RegionBootstrap mRegionBootstrap;
    private final PulsateDataManager mPulsateDataManager;
    private final PulsateRequestManager mPulsateRequestManager;

    /**
     * Each scan cycle listens for 6 seconds and then pauses for 10 seconds, with the same timing
     * in foreground and background mode.
     */
    private final long FOREGROUND_BEACON_SCAN_PERIOD = 6000L;
    private final long FOREGROUND_BETWEEN_SCAN_PERIOD = 10000L;
    private final long BACKGROUND_BEACON_SCAN_PERIOD = 6000L;
    private final long BACKGROUND_BETWEEN_SCAN_PERIOD = 10000L;
    private final String BEACON_ENTER_EVENT = "enter";
    private final String BEACON_EXIT_EVENT = "exit";
    /**
     * Regions confirmed as inside, whose enter event has been sent; an exit event is sent only for
     * regions found here.
     */
    public final HashMap<Region, Long> mActiveRegionHashMap = new HashMap<>();
    /**
     * Regions reported inside and waiting out the 15 second hold, mapped to the time they were
     * stamped, in seconds.
     */
    public final HashMap<Region, Long> mEnterRegionHashMap = new HashMap<>();
    /**
     * Regions reported outside and waiting out the 15 second hold, stamped in seconds like the
     * enter map.
     */
    public final HashMap<Region, Long> mExitRegionHashMap = new HashMap<>();
    /**
     * One state poll per region, kept so that stop can dispose them all and no region gets a
     * second poll.
     */
    public final HashMap<Region, Disposable> mDisposableRegionHashMap = new HashMap<>();
    /**
     * Counts forced enters per region so that addForceEnterRegion stops forcing after a fixed
     * number of tries.
     */
    public final HashMap<Region, Integer> mForceEnterHashMap = new HashMap<>();

    /**
     * Makes start a no-op while the manager is running; only stop clears it.
     */
    private boolean mIsManagerActive = false;

    /**
     * Set from outside and may be null; when set, it receives every ranging batch unfiltered,
     * before the AltBeacon filter below.
     */
    private IPulsateBeaconRangeNotifierListener mBeaconRangeNotifierListener;

    @Inject
    PulsateBeaconManager(Application application, PulsateDataManager pulsateDataManager, PulsateRequestManager pulsateRequestManager) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "PulsateBeaconManager is initializing");
        mApplication = application;
        mPulsateDataManager = pulsateDataManager;
        mPulsateRequestManager = pulsateRequestManager;
        // Scan timing is applied to the shared instance before any bind, so the first scan cycle
        // already uses it.
        mAltBeaconManager = BeaconManager.getInstanceForApplication(application);
        mAltBeaconManager.setForegroundScanPeriod(FOREGROUND_BEACON_SCAN_PERIOD);
        mAltBeaconManager.setForegroundBetweenScanPeriod(FOREGROUND_BETWEEN_SCAN_PERIOD);
        mAltBeaconManager.setBackgroundScanPeriod(BACKGROUND_BEACON_SCAN_PERIOD);
        mAltBeaconManager.setBackgroundBetweenScanPeriod(BACKGROUND_BETWEEN_SCAN_PERIOD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // The region has a random unique id and three null identifiers, so it matches any
            // beacon. The null-identifier guard in the monitor callbacks means it never reaches
            // the enter and exit maps.
            mRegionBootstrap = new RegionBootstrap(mApplication, this, new Region(UUID.randomUUID().toString(), null, null, null));
        }
    }

    /**
     * The history load and the bind both start here. The load is asynchronous, so the service
     * connect may arrive before the active map has been filled from storage.
     */
    public void start() {
        if (mIsManagerActive) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Trying to start PulsateBeaconManager but is already active.");
            return;
        } else {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Start PulsateBeaconManager.");
            mIsManagerActive = true;
        }
        initBeaconHistory();
        bindBeaconManager();
    }

    /**
     * This clears the active flag first so start can run again. The stop chains run on io threads
     * while unbind runs right away, so unbinding can happen before they finish. The region maps
     * are not cleared here, while the per-region polls are disposed.
     */
    public void stop() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Stopping PulsateBeaconManager");
        mIsManagerActive = false;
        // Subscribing starts each stop chain on an io thread and returns at once, so both chains
        // and the unbind below can overlap.
        stopMonitoringAllBeacons().subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {}

            @Override
            public void onComplete() {
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "stopMonitoringAllBeacons onComplete");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
        stopRangingAllBeacons().subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {}

            @Override
            public void onComplete() {
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "stopRangingAllBeacons onComplete");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
        // Disposed under the same lock the monitor callbacks use to add polls, so no poll is added
        // halfway through this loop.
        synchronized (mDisposableRegionHashMap) {
            for (Disposable disposable : mDisposableRegionHashMap.values()) {
                disposable.dispose();
            }
            mDisposableRegionHashMap.clear();
        }
        mAltBeaconManager.unbind(this);
    }

    /**
     * Stores the new beacons and, if beacons are enabled for the current user and the service is
     * already bound, restarts monitoring and ranging with this list. A null or empty list only
     * logs, with nothing stored and no restart.
     */
    public void setupBeacons(List<PulsateBeacon> beacons) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "setupBeacons");
        if (beacons != null && !beacons.isEmpty()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "updateBeacons - received " + beacons.size() + " beacons");
            mPulsateDataManager.insertBeacons(beacons);
            mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
                @Override
                public void onSubscribe(Disposable d) {}

                @Override
                public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                    // A disabled user setting leaves the current scanning as it is; it does not
                    // stop it.
                    if (!pulsateUserDataDBO.isBeaconEnabled) return;
                    // Restarting needs a bound service. When it is not bound, the beacons are only
                    // stored.
                    if (mAltBeaconManager.isBound(PulsateBeaconManager.this)) {
                        restartBeaconManager(beacons).subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "restartBeaconManager onSubscribe");
                            }

                            @Override
                            public void onNext(Boolean aBoolean) {}

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {
                                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "restartBeaconManager onComplete");
                            }
                        });
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }
            });
        } else {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "updateBeacons - beacons == null OR beacons.isEmpty()");
        }
    }

    /**
     * Makes a region count as newly entered again. It drops the region from the active map and
     * stamps a fresh pending enter, so the next INSIDE state more than 15 seconds later sends
     * another enter event. Stored counts 0 to 6 each allow a forced enter, which is seven in a
     * row. On the eighth call the count read is 7, so the entry is removed and nothing is forced.
     * The call after that starts again from 0.
     */
    public void addForceEnterRegion(Beacon beacon){
        synchronized (mForceEnterHashMap){
            synchronized (mEnterRegionHashMap){
                synchronized (mActiveRegionHashMap){
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_EVENT, "addForceEnterRegion");
                    // Built the same way as in monitorBeacon and initBeaconHistory, from the
                    // beacon's text and its three identifiers, so the same beacon yields the same
                    // map key.
                    Region region = new Region(beacon.toString(), beacon.getId1(), beacon.getId2(), beacon.getId3());
                    Integer retry = 0;
                    if(mForceEnterHashMap.containsKey(region)){
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_EVENT, "mForceEnterHashMap.containsKey(region) "+"Region: "+region.toString());
                        retry = mForceEnterHashMap.get(region) != null ? mForceEnterHashMap.get(region) : 0;
                    }

                    if(retry != null && retry <= 6) {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_EVENT, "forceEnterRegion - Retry: "+retry+" Region: "+region.toString());
                        mActiveRegionHashMap.remove(region);
                        // Stamped in seconds to match the comparison in checkEnterRegion.
                        mEnterRegionHashMap.put(region, System.currentTimeMillis()/1000);
                        mForceEnterHashMap.put(region, retry+1);
                    } else {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_EVENT, "forceEnterRegion - Canceling Retried To Many Times: "+retry+" Region: "+region.toString());
                        mForceEnterHashMap.remove(region);
                    }
                }
            }
        }
    }

    /**
     * Clearing the count lets the next addForceEnterRegion for this beacon start again at zero
     * tries.
     */
    public void removeForceEnterRegion(Beacon beacon){
        synchronized (mForceEnterHashMap){
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_EVENT, "removeForceEnterRegion");
            Region region = new Region(beacon.toString(), beacon.getId1(), beacon.getId2(), beacon.getId3());
            mForceEnterHashMap.remove(region);
        }
    }

    public void setBeaconRangeNotifierListener(IPulsateBeaconRangeNotifierListener beaconRangeNotifierListener) {
        mBeaconRangeNotifierListener = beaconRangeNotifierListener;
    }

    /**
     * Loads beacons that storage reports as active and marks their regions active. An exit can
     * then still be reported for a beacon entered before the last stop.
     */
    private void initBeaconHistory() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Initializing Beacon History From Database");
        mPulsateDataManager.getActiveBeaconList().subscribe(new SingleObserver<List<Beacon>>() {
            @Override
            public void onSubscribe(Disposable d) {}

            @Override
            public void onSuccess(List<Beacon> beacons) {
                for (Beacon beacon : beacons) {
                    Region region = new Region(beacon.toString(), beacon.getId1(), beacon.getId2(), beacon.getId3());
                    mActiveRegionHashMap.put(region, System.currentTimeMillis());
                    // Asks the library for the current state so the region gets a state callback
                    // without waiting for a fresh enter or exit.
                    mAltBeaconManager.requestStateForRegion(region);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Foreground mode and the parser are set before bind, so they apply when the service connects
     * and onBeaconServiceConnect runs.
     */
    private void bindBeaconManager() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "initBeaconMonitoring");
        switchToForegroundScanning();
        // The layout defines three identifier fields and a power field, which is where the id1,
        // id2 and id3 values used for every region come from. Each call to start appends another
        // parser to the shared list.
        mAltBeaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        mAltBeaconManager.bind(this);
    }

    private void switchToForegroundScanning() {
        mAltBeaconManager.setBackgroundMode(false);
    }

    /**
     * Starts monitoring a region for one ranged beacon. It also adds the region to the bootstrap
     * on O_MR1 and later. A RemoteException from the library is printed and the Completable still
     * completes.
     */
    private Completable monitorBeacon(Beacon beacon) {
        return Completable.fromAction(() -> {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "monitorBeacon");
            try {
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "monitorBeacon: " + beacon.toString());
                Region region = new Region(beacon.toString(), beacon.getId1(), beacon.getId2(), beacon.getId3());
                mAltBeaconManager.startMonitoringBeaconsInRegion(region);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    mRegionBootstrap.addRegion(region);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Re-registers this object for monitor callbacks. This is needed because
     * stopMonitoringAllBeacons removes every monitor notifier, this one included.
     */
    private Completable updateBeaconMonitoring() {
        return Completable.fromAction(() -> {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "updateBeaconMonitoring");
            mAltBeaconManager.addMonitorNotifier(this);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Stops monitoring every region the library reports, which includes per-beacon regions added
     * by ranging. Those come back only when the beacons are ranged again.
     */
    private Completable stopMonitoringAllBeacons() {
        return Completable.fromAction(() -> {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "stopMonitoringAllBeacons");
            mAltBeaconManager.removeAllMonitorNotifiers();
            for (Region region : mAltBeaconManager.getMonitoredRegions()) {
                try {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "stopMonitoringAllBeacons: " + region.toString());
                    mAltBeaconManager.stopMonitoringBeaconsInRegion(region);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Registers a range notifier and then starts ranging one region per stored beacon UUID. The
     * range notifier turns each sighted beacon into its own monitored region.
     */
    private Completable  updateBeaconRanging(List<PulsateBeacon> beacons) {
        return Completable.fromAction(() -> {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "updateBeaconRanging");

                mAltBeaconManager.addRangeNotifier((collection, region1) -> {
                    // The listener sees AltBeacon frames and empty batches too, since it is called
                    // before any filtering.
                    if (mBeaconRangeNotifierListener != null) {
                        mBeaconRangeNotifierListener.didRangeBeaconsInRegion(collection, region1);
                    }
                    if (collection.size() > 0) {
                        for (Beacon beacon : collection) {
                            // Only beacons that are not AltBeacon instances get a monitored
                            // region.
                            if (!(beacon instanceof AltBeacon)) {
                                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_RANGE, "Beacon Range: " + beacon.getId1() + " " + beacon.getId2() + " " + beacon.getId3());
                                // Runs for every sighting in every batch, so the same region is
                                // passed to startMonitoringBeaconsInRegion again each time that
                                // beacon is ranged. The 2 second timer only delays the size logs
                                // in onComplete.
                                monitorBeacon(beacon).andThen(Completable.timer(2, TimeUnit.SECONDS)).toObservable().subscribe(new Observer<Object>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {}

                                    @Override
                                    public void onNext(Object o) {}

                                    @Override
                                    public void onError(Throwable e) {
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onComplete() {
                                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "monitorBeacon getMonitoredRegions size: " + mAltBeaconManager.getMonitoredRegions().size());
                                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "monitorBeacon getMonitoringNotifiers size: " + mAltBeaconManager.getMonitoringNotifiers().size());
                                    }
                                });
                            }
                        }
                    }
                });

            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "startRangingAllBeacons: " + beacons.size() + " beacons");
            for (PulsateBeacon pulsateBeacon : beacons) {
                try {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "startRagingBeacons: " + pulsateBeacon.uuid);
                    // The UUID serves as the region's unique id and first identifier, with the
                    // other two identifiers null, so one region covers every beacon sharing that
                    // UUID.
                    Region region = new Region(pulsateBeacon.uuid, Identifier.parse(pulsateBeacon.uuid), null, null);
                    mAltBeaconManager.startRangingBeaconsInRegion(region);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        mRegionBootstrap.addRegion(region);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Removes all range notifiers, including the one from updateBeaconRanging, before stopping
     * each ranged region, so no sighting arrives mid-teardown.
     */
    private Completable stopRangingAllBeacons() {
        return Completable.fromAction(() -> {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "stopRangingAllBeacons");
            mAltBeaconManager.removeAllRangeNotifiers();
            for (Region region : mAltBeaconManager.getRangedRegions()) {
                try {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "stopRangingAllBeacons: " + region.toString());
                    mAltBeaconManager.stopRangingBeaconsInRegion(region);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Rebuilds monitoring and then ranging, each as stop, wait 2 seconds, restart. It emits true
     * and completes even if either chain fails, because errors are only printed.
     */
    private Observable<Boolean> restartBeaconManager(List<PulsateBeacon> beacons) {
        return Observable.<Boolean>create(emitter -> {
            // Holding the manager's lock on the io thread serializes restarts from setupBeacons
            // and onBeaconServiceConnect, so their stop and restart steps cannot interleave.
            synchronized (this) {
                // blockingSubscribe holds this io thread until the monitoring chain ends, so
                // ranging, and with it new per-beacon monitoring, only starts after this object is
                // again a monitor notifier.
                stopMonitoringAllBeacons().andThen(Completable.timer(2, TimeUnit.SECONDS)).andThen(updateBeaconMonitoring()).toObservable().blockingSubscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(Object o) {}

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "getMonitoredRegions size: " + mAltBeaconManager.getMonitoredRegions().size());
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "getMonitoringNotifiers size: " + mAltBeaconManager.getMonitoringNotifiers().size());
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "stopMonitoringAllBeacons andThen updateBeaconMonitoring onComplete");
                    }
                });
                // Runs only after the monitoring chain has finished. updateBeaconRanging adds the
                // range notifier only after the old ones are removed here.
                stopRangingAllBeacons().andThen(Completable.timer(2, TimeUnit.SECONDS)).andThen(updateBeaconRanging(beacons)).toObservable().blockingSubscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(Object o) {}

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "getRangedRegions size: " + mAltBeaconManager.getRangedRegions().size());
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "getRangingNotifiers size: " + mAltBeaconManager.getRangingNotifiers().size());
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "stopRangingAllBeacons andThen updateBeaconRanging onComplete");
                    }
                });
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Handles the enter half of a state report. An INSIDE report with no pending enter cancels any
     * pending exit and starts the hold. A held enter is confirmed to the active map, and an enter
     * event is sent only if the region was not already active.
     */
    private void checkEnterRegion(int state, Region region) {
        long currentTime;
        if (mEnterRegionHashMap.containsKey(region)) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MONITOR, "Enter Event - mEnterRegionHashMap.containsKey(region) " + "Region: " + region.toString());
            currentTime = System.currentTimeMillis() / 1000;
            // An enter is confirmed only once the region has stayed pending for more than 15
            // seconds since it was stamped, and is still reported INSIDE; for example, stamped at
            // 1000 and checked at 1016 gives 16 > 15 and proceeds, while a check at 1015 waits. An
            // OUTSIDE report leaves the pending enter to checkExitRegion, which cancels it. Times
            // here are in seconds, so every value written to mEnterRegionHashMap must also be in
            // seconds.
            if (state == MonitorNotifier.INSIDE && (currentTime - mEnterRegionHashMap.get(region)) > 15) {
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MONITOR, "Enter Event - currentTime - seenAt > 15 " + "Region: " + region.toString());
                // Only a region not yet active sends an enter event. The identifiers are safe to
                // read because the caller already skipped regions with null identifiers.
                if (!mActiveRegionHashMap.containsKey(region)) {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MONITOR, "Enter Event - !mActiveRegionHashMap.containsKey(region) " + "Region: " + region.toString());
                    Beacon beacon = new Beacon.Builder().setId1(region.getId1().toString()).setId2(region.getId2().toString()).setId3(region.getId3().toString()).build();
                    mActiveRegionHashMap.put(region, System.currentTimeMillis()/1000);
                    sendBeaconEnterEvent(beacon);
                    mEnterRegionHashMap.remove(region);
                } else {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MONITOR, "Enter Event - mActiveRegionHashMap.containsKey(region) " + "Region: " + region.toString());
                    // An already active region only refreshes its active time, so a repeated enter
                    // sends no duplicate event.
                    mActiveRegionHashMap.put(region, System.currentTimeMillis()/1000);
                    mEnterRegionHashMap.remove(region);
                }
            }
        } else {
            if (state == MonitorNotifier.INSIDE) {
                mExitRegionHashMap.remove(region);
                mEnterRegionHashMap.put(region, System.currentTimeMillis()/1000);
            }
        }
    }

    /**
     * Handles the exit half of a state report. Once a pending exit is older than 15 seconds, it is
     * resolved whatever the state. This works because checkEnterRegion, which runs first, already
     * clears a pending exit on an INSIDE report.
     */
    private void checkExitRegion(int state, Region region) {
        long currentTime;
        if (mExitRegionHashMap.containsKey(region)) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MONITOR, "Exit Event - mExitRegionHashMap.containsKey(region) " + "Region: " + region.toString());
            currentTime = System.currentTimeMillis() / 1000;
            // For example, with an exit stamped at 2000 and an OUTSIDE poll at 2021, 21 > 15, so
            // an active region is dropped and an exit event is sent.
            if ((currentTime - mExitRegionHashMap.get(region)) > 15) {
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MONITOR, "Exit Event - currentTime - seenAt > 15 " + "Region: " + region.toString());
                if (mActiveRegionHashMap.containsKey(region)) {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MONITOR, "Exit Event - mActiveRegionHashMap.containsKey(region) " + "Region: " + region.toString());
                    Beacon beacon = new Beacon.Builder().setId1(region.getId1().toString()).setId2(region.getId2().toString()).setId3(region.getId3().toString()).build();
                    mActiveRegionHashMap.remove(region);
                    sendBeaconExitEvent(beacon);
                    mExitRegionHashMap.remove(region);
                } else {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MONITOR, "Exit Event - !mActiveRegionHashMap.containsKey(region) " + "Region: " + region.toString());
                    // An exit for a region never confirmed as inside is dropped with no event.
                    mExitRegionHashMap.remove(region);
                }
            }
        } else {
            // Starting an exit hold cancels any pending enter, so a region never holds both stamps
            // from this path.
            if (state == MonitorNotifier.OUTSIDE) {
                mEnterRegionHashMap.remove(region);
                mExitRegionHashMap.put(region, System.currentTimeMillis()/1000);
            }
        }
    }

    /**
     * Records the beacon as active through the data manager, then queues the enter event with the
     * request manager.
     */
    private void sendBeaconEnterEvent(Beacon beacon) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_EVENT, "Beacon Enter: " + beacon.getId1() + " " + beacon.getId2() + " " + beacon.getId3());
        mPulsateDataManager.insertActiveBeacon(beacon);
        mPulsateRequestManager.sendBeaconEventJob(beacon, BEACON_ENTER_EVENT);
    }

    /**
     * Removes the beacon's active record, then queues the exit event with the request manager.
     */
    private void sendBeaconExitEvent(Beacon beacon) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_EVENT, "Beacon Exit: " + beacon.getId1() + " " + beacon.getId2() + " " + beacon.getId3());
        mPulsateDataManager.deleteActiveBeacon(beacon);
        mPulsateRequestManager.sendBeaconEventJob(beacon, BEACON_EXIT_EVENT);
    }

    /**
     * A library enter only stamps a pending enter and starts the region's poll. The event itself
     * waits for a later INSIDE state held more than 15 seconds, for example stamped at 1000, first
     * poll at about 1001 which waits, next poll at about 1021 which confirms.
     */
    @Override
    public void didEnterRegion(Region region) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MONITOR, "didEnterRegion Beacon Monitor - Region: " + region.toString());
        // Skips regions with any identifier missing or printing as "null", which keeps the
        // catch-all bootstrap region and the UUID-only ranging regions out of the maps.
        if (region.getId1() == null || region.getId1().toString().equals("null") || region.getId2() == null || region.getId2().toString().equals("null") || region.getId3() == null || region.getId3().toString().equals("null"))
            return;
        synchronized (mExitRegionHashMap) {
            mExitRegionHashMap.remove(region);
        }
        synchronized (mEnterRegionHashMap) {
            mEnterRegionHashMap.put(region, System.currentTimeMillis()/1000);
        }
        synchronized (mDisposableRegionHashMap){
            if(!mDisposableRegionHashMap.containsKey(region)) {
                // The first state request comes 1 second after subscribing and then every 20
                // seconds on the main thread, until stop disposes it.
                Disposable disposable = Observable.interval(1,20,TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe((i) -> mAltBeaconManager.requestStateForRegion(region));
                mDisposableRegionHashMap.put(region, disposable);
            }
        }
    }

    /**
     * Mirrors didEnterRegion: it cancels a pending enter, stamps a pending exit and makes sure the
     * region is polled, so a held exit can be confirmed by a later state report.
     */
    @Override
    public void didExitRegion(Region region) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MONITOR, "didExitRegion Beacon Monitor - Region: " + region.toString());
        if (region.getId1() == null || region.getId1().toString().equals("null") || region.getId2() == null || region.getId2().toString().equals("null") || region.getId3() == null || region.getId3().toString().equals("null"))
            return;
        synchronized (mEnterRegionHashMap) {
            mEnterRegionHashMap.remove(region);
        }
        synchronized (mExitRegionHashMap) {
            mExitRegionHashMap.put(region, System.currentTimeMillis()/1000);
        }
        synchronized (mDisposableRegionHashMap){
            if(!mDisposableRegionHashMap.containsKey(region)) {
                Disposable disposable = Observable.interval(1,20, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe((i) -> mAltBeaconManager.requestStateForRegion(region));
                mDisposableRegionHashMap.put(region, disposable);
            }
        }
    }

    /**
     * Receives both the library's own state reports and the answers to the 20 second polls. It
     * makes sure a poll exists, then runs the enter check and the exit check under all three
     * region locks.
     */
    @Override
    public void didDetermineStateForRegion(int state, Region region) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MONITOR, "didDetermineStateForRegion Beacon Monitor - State: " + state + " Region: " + region.toString());
        if (region.getId1() == null || region.getId1().toString().equals("null") || region.getId2() == null || region.getId2().toString().equals("null") || region.getId3() == null || region.getId3().toString().equals("null"))
            return;
        synchronized (mDisposableRegionHashMap){
            if(!mDisposableRegionHashMap.containsKey(region)) {
                Disposable disposable = Observable.interval(1,20,TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe((i) -> mAltBeaconManager.requestStateForRegion(region));
                mDisposableRegionHashMap.put(region, disposable);
            }
        }
        // The three maps are locked in the order enter, active, exit, which keeps enter before
        // active as addForceEnterRegion does after mForceEnterHashMap. Keeping one order avoids
        // deadlock between these paths.
        synchronized (mEnterRegionHashMap) {
            synchronized (mActiveRegionHashMap) {
                synchronized (mExitRegionHashMap) {
                    // Enter is checked before exit so that an INSIDE report clears a pending exit
                    // before checkExitRegion could resolve it.
                    checkEnterRegion(state, region);
                    checkExitRegion(state, region);
                }
            }
        }
    }

    /**
     * Runs once the library's service is bound. It reads the stored beacon list and rebuilds
     * monitoring and ranging from it, whatever the user's beacon setting.
     */
    @Override
    public void onBeaconServiceConnect() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "onBeaconServiceConnect");
        mPulsateDataManager.getBeaconList().subscribe(new SingleObserver<List<PulsateBeacon>>() {
            @Override
            public void onSubscribe(Disposable d) {
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "restartBeaconManager onSubscribe");
            }

            @Override
            public void onSuccess(List<PulsateBeacon> beacons) {
                restartBeaconManager(beacons).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d){}

                    @Override
                    public void onNext(Boolean aBoolean) {}

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "restartBeaconManager onComplete");
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * These BeaconConsumer methods hand the library the Application, so the scanning service is
     * bound to the application context.
     */
    @Override
    public Context getApplicationContext() {
        return mApplication;
    }

    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        mApplication.unbindService(serviceConnection);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int i) {
        return mApplication.bindService(intent, serviceConnection, i);
    }
}
