/*
 * Coordinates the beacon and geofence managers for the app. start() schedules a daily restart job,
 * then polls every 10 seconds until location permission is granted and the stored user data has
 * location enabled, then starts both managers and ends the poll. update() re-reads the user flag
 * and either restarts that poll or stops both managers. Only one poll runs at a time, tracked in
 * mCheckPermissionDisposable. The remaining methods forward listeners, data lists and geofencing
 * events to the two managers and expose the managers' own collections.
 */
package com.obvora.internal.location;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.GeofencingEvent;
import com.obvora.external.pulsate.listener.IPulsateBeaconRangeNotifierListener;
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.entities.location.PulsateBeacon;
import com.obvora.internal.data.entities.location.PulsateGeofence;
import com.obvora.internal.data.entities.location.PulsatePolygonalGeofence;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.jobs.PulsateRestartLocationManagerJob;
import com.obvora.internal.location.beacon.PulsateBeaconManager;
import com.obvora.internal.location.geofence.PulsateGeofenceManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Region;

@Singleton
public class PulsateLocationManager
{
    private final Application mApplication;

    /**
     * The running poll's subscription. It is set in onSubscribe and disposed on the next start()
     * or once the managers have started.
     */
    private Disposable mCheckPermissionDisposable;

    private final PulsateBeaconManager mPulsateBeaconManager;
    private final PulsateGeofenceManager mPulsateGeofenceManager;
    private final PulsateDataManager mPulsateDataManager;

    @Inject
    public PulsateLocationManager(
            Application application,
            PulsateBeaconManager pulsateBeaconManager,
            PulsateGeofenceManager pulsateGeofenceManager,
            PulsateDataManager pulsateDataManager)
    {
        mApplication = application;

        mPulsateBeaconManager = pulsateBeaconManager;
        mPulsateGeofenceManager = pulsateGeofenceManager;
        mPulsateDataManager = pulsateDataManager;
    }

    /**
     * Either fine or coarse location is enough to count as granted.
     */
    private boolean isLocationPermissionGranted()
    {
        return ActivityCompat.checkSelfPermission(mApplication,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(mApplication,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void start()
    {
        // Runs on every call, before the poll is reset.
        PulsateRestartLocationManagerJob.scheduleDailyJob();

        // Reset
        if (mCheckPermissionDisposable != null && !mCheckPermissionDisposable.isDisposed())
        {
            // Cancelling the previous poll keeps two timers from both starting the managers.
            mCheckPermissionDisposable.dispose();
        }

        // Check every 10 seconds until the location managers can be started
        Observable.interval(1, 10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>()
                {
                    // Storing the subscription before the first tick lets the success path and
                    // later start() calls cancel it. The interval fires first after 1 s and then
                    // every 10 s (1, 11, 21 s and so on), and each tick is handled on the main
                    // thread.
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        mCheckPermissionDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong)
                    {
                        // Without permission this tick is skipped and polling continues.
                        if (!isLocationPermissionGranted())
                        {
                            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Trying to start PulsateLocationManager but !isLocationPermissionGranted().");
                            return;
                        }

                        // Get Current User Data
                        mPulsateDataManager.getPulsateCurrentUserData()
                                .subscribe(new SingleObserver<PulsateUserDataDBO>()
                                {
                                    @Override
                                    public void onSubscribe(Disposable d)
                                    {
                                    }

                                    @Override
                                    public void onSuccess(PulsateUserDataDBO pulsateUserData)
                                    {
                                        // When location is disabled the poll keeps running, so the
                                        // flag is checked again on the next tick.
                                        if (!pulsateUserData.isLocationEnabled) {
                                            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Start PulsateLocationManager Failed - Location Manager disabled. Use setLocationUpdatesEnabled(true) to turn on Location Scanning.");
                                            return;
                                        }

                                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Start PulsateLocationManager.");

                                        // Both managers start only once permission and the user
                                        // flag both allow it.
                                        mPulsateBeaconManager.start();
                                        mPulsateGeofenceManager.start();

                                        // Ends the poll, so each start() call starts the managers
                                        // at most once unless start() is called again.
                                        mCheckPermissionDisposable.dispose();
                                    }

                                    @Override
                                    public void onError(Throwable e)
                                    {
                                        // A failed read leaves the timer running, so the next tick
                                        // retries.
                                        e.printStackTrace();
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete()
                    {
                    }
                });
    }

    /**
     * Called only from update() when the user's location flag is off.
     */
    private void stop()
    {
        mPulsateBeaconManager.stop();
        mPulsateGeofenceManager.stop();
    }

    /**
     * The user record is loaded before the permission check. Without permission, neither start()
     * nor stop() runs and the managers keep their current state.
     */
    public void update()
    {
        mPulsateDataManager.getPulsateCurrentUserData()
                .subscribe(new SingleObserver<PulsateUserDataDBO>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                    }

                    @Override
                    public void onSuccess(PulsateUserDataDBO pulsateUserData)
                    {
                        if (!isLocationPermissionGranted()) {
                            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Trying to start PulsateLocationManager but !isLocationPermissionGranted().");
                            return;
                        }

                        // start() resets any running poll and re-checks on the next tick. It does
                        // not start the managers synchronously.
                        if (pulsateUserData.isLocationEnabled) {
                            start();
                        } else {
                            stop();
                        }
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        e.printStackTrace();
                    }
                });
    }

    public void setBeaconRangeNotifierListener(IPulsateBeaconRangeNotifierListener pulsateBeaconRangeNotifierListener)
    {
        mPulsateBeaconManager.setBeaconRangeNotifierListener(pulsateBeaconRangeNotifierListener);
    }

    public void setGeofenceListener(IPulsateGeofenceListener pulsateGeofenceListener)
    {
        mPulsateGeofenceManager.setGeofenceListener(pulsateGeofenceListener);
    }

    public Single<Location> getLastLocation()
    {
        return mPulsateGeofenceManager.getLastLocation();
    }

    /**
     * Returns the beacon manager's own map rather than a copy, so callers see its live contents.
     */
    public HashMap<Region, Long> getActiveBeacons()
    {
        return mPulsateBeaconManager.mActiveRegionHashMap;
    }

    public void addForceEnterRegion(Beacon mostRecentSavedBeaconDetected)
    {
        mPulsateBeaconManager.addForceEnterRegion(mostRecentSavedBeaconDetected);
    }

    public void removeForceEnterRegion(Beacon nonSavedBeaconDetected)
    {
        mPulsateBeaconManager.removeForceEnterRegion(nonSavedBeaconDetected);
    }

    /**
     * Returns the geofence manager's live list, not a copy.
     */
    public List<PulsateGeofence> getActiveGeofences()
    {
        return mPulsateGeofenceManager.mPulsateGeofenceList;
    }

    /**
     * Circular geofences are set up before polygonal ones.
     */
    public void updateGeofences(List<PulsateGeofence> geofencesList, List<PulsatePolygonalGeofence> polygonalGeofencesList)
    {
        if (mPulsateGeofenceManager == null)
        {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "updateGeofences - mPulsateGeofenceManager == null");
            return;
        }

        mPulsateGeofenceManager.setupGeofenceList(geofencesList);
        mPulsateGeofenceManager.setupPolygonList(polygonalGeofencesList);
    }

    /**
     * Replaces the beacon manager's beacon setup with the given list.
     */
    public void updateBeacons(List<PulsateBeacon> beaconList)
    {
        if (mPulsateBeaconManager == null)
        {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "updateBeacons - mPulsateBeaconManager == null");
            return;
        }

        mPulsateBeaconManager.setupBeacons(beaconList);
    }

    /**
     * The isPolygon flag is passed through unchanged to the geofence manager.
     */
    public void handleGeofencingEvent(GeofencingEvent geofencingEvent, boolean isPolygon)
    {
        mPulsateGeofenceManager.handleGeofencingEvent(geofencingEvent, isPolygon);
    }
}
