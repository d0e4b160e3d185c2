/*
 * Keeps the device registered with Google Play geofencing for the stored geofences nearest to its
 * current location. start() creates the RxLocation client, checks the stored user flags and
 * subscribes to balanced-power location updates. An update that moved more than 1000 m, or that
 * follows new server data, reloads geofences from PulsateDataManager, picks the nearest ones and
 * replaces the registered set by removing and then adding against one cached PendingIntent.
 * handleGeofencingEvent drops repeated transitions through the data manager and reports
 * circular-geofence events through PulsateRequestManager. Most subscriptions go into one
 * CompositeDisposable that stop() clears, and mIsManagerActive, mForceUpdate and
 * mLastKnownLocation carry state between these steps.
 */
package com.obvora.internal.location.geofence;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.patloew.rxlocation.RxLocation;
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.entities.location.PulsateGeofence;
import com.obvora.internal.data.entities.location.PulsatePolygonalGeofence;
import com.obvora.internal.data.network.PulsateRequestManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.response.session.PulsateGetDataResponse;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.pulsate.managers.PulsateSessionManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Singleton scope means the whole injection graph shares one instance, so the geofence lists, the
 * active flag and the cached PendingIntent are shared state.
 */
@Singleton
public class PulsateGeofenceManager {

    // Application
    private final Application mApplication;

    // PulsateDataManager
    private final PulsateDataManager mPulsateDataManager;

    // PulsateRequestManager
    private final PulsateRequestManager mPulsateRequestManager;

    // Manages all geofences that are retrieved from server and saved locally.
    public final List<PulsateGeofence> mAllPulsateGeofenceList = new ArrayList<>();

    // Current tracked nearest geofences.
    public final List<PulsateGeofence> mPulsateGeofenceList = new ArrayList<>();

    // List for tracking observables.
    private CompositeDisposable mGeofenceCompositeDisposable = new CompositeDisposable();

    // RxLocation object
    private RxLocation mRxLocation;

    // PendingIntent for tracking trigger.
    private PendingIntent mGeofencePendingIntent;

    // Decides if needs filter geofences.
    private boolean mForceUpdate = true;

    // Decides if manager is active
    private boolean mIsManagerActive = false;

    // Last known location
    private Location mLastKnownLocation;

    // Geofence Listener
    private IPulsateGeofenceListener mGeofenceListener;

    /**
     * Main constructor for PulsateGeofenceManager
     *
     * @param application           Application
     * @param pulsateDataManager    PulsateDataManager
     * @param pulsateRequestManager PulsateRequestManager
     */
    @Inject
    PulsateGeofenceManager(Application application,
                           PulsateDataManager pulsateDataManager,
                           PulsateRequestManager pulsateRequestManager) {
        // The constructor only stores dependencies; no location client or subscription exists
        // until start() is called.
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "PulsateGeofenceManager is initializing");
        mApplication = application;
        mPulsateDataManager = pulsateDataManager;
        mPulsateRequestManager = pulsateRequestManager;
    }

    /**
     * Start feature
     */
    public void start() {
        // This guard makes start() idempotent, so a second call cannot create a second RxLocation
        // or a duplicate stream of location updates.
        if (mIsManagerActive) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "Trying to start PulsateGeofenceManager but is already active.");
            return;
        }

        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "Start PulsateGeofenceManager.");

        // A fresh client is made on each start. It must exist before startGeofencing, because
        // setupGeofences, removeGeofences and addGeofences all dereference mRxLocation.
        mRxLocation = new RxLocation(mApplication);

        // The flag is set before startGeofencing because that method calls start() again whenever
        // the flag is false.
        mIsManagerActive = true;
        startGeofencing();
    }


    /**
     * Stops the geofence manager
     */
    public void stop() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "Stop Gps Manager.");

        // The location is cleared even when the manager is inactive, so after a restart the first
        // update counts as a move and getLastLocation falls back to RxLocation or the placeholder.
        mLastKnownLocation = null;

        // Teardown runs only once per active period; calling stop() again only resets the stored
        // location.
        if (mIsManagerActive) {
            mIsManagerActive = false;

            // Cancel every inner Location Manager.
            stopGeofencing();
        }
    }

    /**
     * Sets up geofences if we get any from the server.
     *
     * @param geofences List of geofences we get from the server.
     */
    public void setupGeofenceList(List<PulsateGeofence> geofences) {
        // The flag is raised before the null check, so even an empty server reply makes the next
        // location update rebuild the tracked list from storage. Nothing is deleted from storage
        // here; only non-empty lists are inserted.
        mForceUpdate = true;
        if (geofences == null || geofences.isEmpty()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "updateGeofences - geofences == null OR geofences.isEmpty()");
        } else {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "updateGeofences - received " + geofences.size() + " geofences");
            mPulsateDataManager.insertGeofences(geofences);
        }
    }

    /**
     * Sets up polygons if we get any from the server.
     *
     * @param polygons List of polygons we get from the server.
     */
    public void setupPolygonList(List<PulsatePolygonalGeofence> polygons) {
        // Works like setupGeofenceList but for polygons, and it also raises mForceUpdate, so
        // polygon-only changes force a refresh as well.
        mForceUpdate = true;
        if (polygons == null || polygons.isEmpty()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "updateGeofences - polygonalGeofences == null OR polygonalGeofences.isEmpty()");
        } else {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "updateGeofences - received " + polygons.size() + " polygons");
            mPulsateDataManager.insertPolygonGeofences(polygons);
        }
    }

    /**
     * Starts GetData Request
     *
     * @param providedLocation Location
     */
    private void startGetDataRequest(Location providedLocation) {
        // The request's disposable goes into the shared composite, so stop() cancels a getData
        // call that is still in flight.
        mPulsateRequestManager.getData(providedLocation, new PulsateRequestObserver<PulsateGetDataResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mGeofenceCompositeDisposable.add(d);
            }

            @Override
            public void onNext(PulsateGetDataResponse pulsateGetDataResponse) {
                super.onNext(pulsateGetDataResponse);

                // Geofences
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "startGetDataRequest - New Geofences and Polygons received");
                // Both setup calls raise mForceUpdate. prepareGeofenceList has already read
                // storage for this update, so the inserted geofences are picked up on the next
                // location update.
                setupGeofenceList(pulsateGetDataResponse.geofences);

                // Polygons
                setupPolygonList(pulsateGetDataResponse.polygonalGeofences);
            }
        });
    }


    //region Public Utility Methods

    /**
     * Returns the last know location
     *
     * @return Single<Location>
     */
    public Single<Location> getLastLocation() {
        // Always succeeds and never errors. When inactive it emits a Location with provider
        // "null", whose coordinates are the Location defaults of 0.0. When active it tries
        // RxLocation's last location first, then mLastKnownLocation, then the same placeholder.
        return Single.create((SingleOnSubscribe<Location>) emitter -> {
            if (!mIsManagerActive) {
                emitter.onSuccess(new Location("null"));
                return;
            }

            if (mRxLocation != null) {
                // The create body runs on the io scheduler because of the trailing subscribeOn, so
                // blockingGet waits on an io thread rather than the caller's.
                Location registeredLocation = mRxLocation.location().lastLocation()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .blockingGet();

                if (registeredLocation != null) {
                    emitter.onSuccess(registeredLocation);
                    return;
                }
            }

            // mLastKnownLocation only holds the location that last triggered a refresh, not every
            // update received.
            if (mLastKnownLocation != null) {
                emitter.onSuccess(mLastKnownLocation);
                return;
            }

            emitter.onSuccess(new Location("null"));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sets the Geofence Listener
     *
     * @param listener IPulsateGeofenceListener
     */
    public void setGeofenceListener(IPulsateGeofenceListener listener) {
        // Only one listener is kept; setting a new one replaces the old, and passing null stops
        // callbacks.
        mGeofenceListener = listener;
    }

    /**
     * * Handles Geofence Trigger
     *
     * @param event     GeofencingEvent
     * @param isPolygon boolean - Is Polygon or Geofence?
     */
    public void handleGeofencingEvent(GeofencingEvent event, boolean isPolygon) {
        // The listener hears every event first, including transitions that the duplicate check
        // below then rejects.
        if (mGeofenceListener != null) {
            mGeofenceListener.onTrigger(event);
        }

        List<Geofence> triggeredGeofences = event.getTriggeringGeofences();

        for (Geofence g : triggeredGeofences) {
            // Request ids are split on dots, with the first part used as the guid and the second
            // as the name; for example "abc.Office" gives guid "abc" and name "Office".
            final String geofenceGuid = g.getRequestId();
            final int geofenceTransition = event.getGeofenceTransition();

            // The check uses the current epoch time in seconds. This subscription is not added to
            // mGeofenceCompositeDisposable, so stop() does not cancel it.
            mPulsateDataManager.isActiveGeofence(geofenceGuid, geofenceTransition, System.currentTimeMillis() / 1000L).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Boolean isAlreadyActive) {
                    String[] split = geofenceGuid.split("\\.");

                    // A transition already recorded as active for this guid is logged and dropped,
                    // so repeated triggers are not sent to the server again.
                    if (isAlreadyActive) {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                                PulsateLogTag.PULSATE_GEOFENCE_EVENT,
                                "Geofence Event rejected. Geofence is already active. Guid: " + split[0] + " Name: " + split[1] + " Event: " + geofenceTransition);
                        return;
                    }

                    // The transition is recorded with the same seconds timestamp so that later
                    // identical transitions fail the isActiveGeofence check.
                    mPulsateDataManager.addGeofenceToActive(geofenceGuid, geofenceTransition, System.currentTimeMillis() / 1000L);

                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                            PulsateLogTag.PULSATE_GEOFENCE_EVENT,
                            "Geofence Event. Guid: " + split[0] + " Name: " + split[1] + " Event: " + geofenceTransition);

                    // Only circular geofences, where isPolygon is false, are reported through
                    // sendGeofenceEventJob.
                    if (isPolygon) {
                        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                        }
                    } else {
                        mPulsateRequestManager.sendGeofenceEventJob(split[0], split[1], geofenceTransition);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // On a failed lookup this geofence's transition is neither recorded nor
                    // reported; it is only logged.
                    e.printStackTrace();
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                            PulsateLogTag.PULSATE_GEOFENCE_EVENT,
                            "isActiveGeofence failed Error: " + e.getMessage());
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    //endregion


    //region Geofencing



    /**
     * Starts Geofencing
     */
    private void startGeofencing() {
        // When the manager is inactive, start() sets the flag and calls back into this method, so
        // the user-data check then runs once.
        if (!mIsManagerActive) {
            start();
            return;
        }

        // Check if geofencing is enabled.
        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                // Both stored flags must be true. Otherwise nothing starts and nothing here
                // retries, and start() will return early until stop() resets mIsManagerActive.
                boolean isLocationEnabled = pulsateUserDataDBO.isLocationEnabled;
                boolean isGeofenceEnabled = pulsateUserDataDBO.isGeofenceEnabled;

                if (isLocationEnabled && isGeofenceEnabled) {
                    // We are able to start GPS and Geofencing.
                    startWifiGeofenceLocationUpdates();
                } else {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                            PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                            "Start Geofencing Failed - Geofencing disabled.");
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Starts the Geofence Wi-Fi Location Updates
     */
    private void startWifiGeofenceLocationUpdates() {
        // While the manager is inactive this reschedules itself every 60 seconds on the main
        // thread. The timer sits in the composite, so clearing it in stopGeofencing cancels the
        // retry loop.
        if (!mIsManagerActive) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "Start Geofence Wifi Location Updates Failed - Location Permission Missing.");

            // Try again after a minute.
            mGeofenceCompositeDisposable.add(Observable.timer(60, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(aLong -> startWifiGeofenceLocationUpdates()));
            return;
        }

        // Asks for balanced-power fixes about every 5 minutes (300000 ms) and accepts them as
        // often as every minute (60000 ms).
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(TimeUnit.MINUTES.toMillis(5))
                .setFastestInterval(TimeUnit.MINUTES.toMillis(1));

        // The update subscription is held in the composite; stopGeofencing clears it, which ends
        // the location updates.
        mRxLocation.location().updates(request).subscribe(new Observer<Location>() {
            @Override
            public void onSubscribe(Disposable d) {
                mGeofenceCompositeDisposable.add(d);
            }

            @Override
            public void onNext(Location location) {
                // A null location leaves every stored value unchanged.
                if (location == null) {
                    // There is no known location
                    return;
                }

                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_SCAN,
                        "Geofence Wifi Location Updates onNext: Latitude: "
                                + location.getLatitude()
                                + " Longitude: "
                                + location.getLongitude()
                                + " Accuracy: "
                                + location.getAccuracy());


                // Refresh when there is no previous location, it moved more than 1000 meters, or an update is forced.
                if (mLastKnownLocation == null || mLastKnownLocation.distanceTo(location) > 1000.0F || mForceUpdate) {

                    // Reset force update and save current location
                    mForceUpdate = false;
                    // Distance is measured from the last refresh point, not the previous update.
                    // For example, with updates 600 m apart in a line, the second is skipped (600
                    // m) and the third refreshes (1200 m from the first).
                    mLastKnownLocation = location;

                    // Call Get Data once when the session manager requests it.
                    if (PulsateSessionManager.shouldUseGetData) {
                        // The static flag is cleared before the request is sent, so one request
                        // goes out each time the session manager sets it.
                        PulsateSessionManager.shouldUseGetData = false;
                        startGetDataRequest(location);
                    }

                    // The nearest-geofence list is rebuilt on every refresh, whether or not
                    // getData was sent.
                    prepareGeofenceList(location);
                }
            }

            @Override
            public void onError(Throwable e) {
                // After onError the stream ends and nothing here resubscribes, so updates stop
                // until stop() and start() run again.
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "Geofence Wifi Location Updates onError");
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "Geofence Wifi Location Updates onComplete");
            }
        });
    }

    /**
     * Prepare list of nearest geofences based on the location and setup geofences
     *
     * @param location Location
     */
    private void prepareGeofenceList(Location location) {
        // A null location ends the call before any database read.
        if (location == null) {
            // If we don't have any location right now we can't start geofencing.
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "prepareGeofenceList - location is null. Can't start geofencing.");
            return;
        }

        // Reads every stored geofence. This subscription is not tracked in the composite.
        mPulsateDataManager.getGeofenceList().subscribe(new SingleObserver<List<PulsateGeofence>>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(List<PulsateGeofence> pulsateGeofences) {
                // Put all geofences to list
                synchronized (mAllPulsateGeofenceList) {
                    // The full list is replaced rather than merged, so it mirrors storage as of
                    // this read.
                    mAllPulsateGeofenceList.clear();
                    mAllPulsateGeofenceList.addAll(pulsateGeofences);
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                            PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                            mAllPulsateGeofenceList.size() + " geofences returned from database");

                    // Put nearest geofences to separate list
                    synchronized (mPulsateGeofenceList) {
                        // Locks are taken in the order all-list then nearest-list; other code that
                        // locks both should use the same order.
                        mPulsateGeofenceList.clear();

                        // The nearest subset is chosen by the PulsateGeofence helper from this
                        // location and the full list.
                        mPulsateGeofenceList.addAll(PulsateGeofence.getNearestPulsateGeofenceList(location, mAllPulsateGeofenceList));

                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                mPulsateGeofenceList.size() + " nearest geofences will be tracked");

                        // Create google geofence list
                        List<Geofence> geofencingList = new ArrayList<>();
                        for (PulsateGeofence pulsateGeofence : mPulsateGeofenceList) {
                            // Each stored geofence is converted to a Play Services Geofence,
                            // keeping list order.
                            geofencingList.add(pulsateGeofence.toGeofence());
                        }
                        // And setup them to tracking.
                        setupGeofences(geofencingList);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Will attach our geofence list to the rx location
     *
     * @param geofences List<Geofence>
     */
    private void setupGeofences(final List<Geofence> geofences) {
        // With an empty list the previous registration is left untouched, because removeGeofences
        // is never called.
        if (geofences == null || geofences.isEmpty()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                    "setupGeofences failed - geofences == null OR geofences.isEmpty()");
            return;
        }

        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "setupGeofences");

        // Location availability is checked first; if it is false nothing is registered, and the
        // next qualifying location update tries again.
        mRxLocation.location().isLocationAvailable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mGeofenceCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Boolean isAvailable) {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                "setupGeofences - isLocationAvailable - " + isAvailable);
                        if (isAvailable) {
                            // flatMap runs the add only after the remove succeeds. If the remove
                            // errors, the add is skipped and the error reaches onError, leaving no
                            // geofences registered by this intent.
                            removeGeofences()
                                    .flatMap(status -> addGeofences(geofences)
                                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SingleObserver<Status>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                            mGeofenceCompositeDisposable.add(d);
                                        }

                                        @Override
                                        public void onSuccess(Status status) {
                                            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                                                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                                    "removeGeofences and addGeofences SUCCESS");
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                                                    PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                                    "removeGeofences and addGeofences ERROR");
                                            e.printStackTrace();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                                "setupGeofences - Error on isLocationAvailable");
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Removes exisitng Geofences from google
     *
     * @return Single<Status>
     */
    private Single<Status> removeGeofences()
    {
        // Removal by PendingIntent drops every geofence registered with that intent, which is why
        // the add step must reuse the same cached intent.
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                "removeGeofences");
        return mRxLocation.geofencing().remove(getGeofencePendingIntent())
                .doOnSuccess(status -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "removeGeofences - Successfully removed geofences"))
                .doOnError(e -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "removeGeofences - Error on removing geofences"));
    }

    /**
     * Adds geofences to google
     *
     * @param geofencingList List<Geofence>
     * @return Single<Status>
     */
    private Single<Status> addGeofences(List<Geofence> geofencingList) {
        // Registers the given geofences against the cached PendingIntent, so the next
        // removeGeofences call matches them.
        return mRxLocation.geofencing().add(getGeofencingRequest(geofencingList), getGeofencePendingIntent())
                .doOnSuccess(status -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "addGeofences - Successfully added " + geofencingList.size() + " geofences"))
                .doOnError(e -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER,
                        PulsateLogTag.PULSATE_GEOFENCE_MANAGER,
                        "addGeofences - Error on adding geofences"));
    }

    /**
     * Stops Geofencing by removing Geofences and stopping Gps Scan
     */
    private void stopGeofencing() {
        // Remove Geofences
        removeGeofences().subscribe(status -> {
        }, Throwable::printStackTrace);

        // Stop GPS scan
        mGeofenceCompositeDisposable.clear();
    }

    /**
     * Builds a GeofencingRequest and returns it
     *
     * @param geofenceList Geofences
     * @return GeofencingRequest
     */
    private GeofencingRequest getGeofencingRequest(List<Geofence> geofenceList) {
        // Every geofence in the list goes into a single GeofencingRequest.
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // With INITIAL_TRIGGER_ENTER, a device already inside a geofence when it is added gets an
        // enter transition right away.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(geofenceList);
        return builder.build();
    }

    /**
     * Gets a PendingIntent to send with the request to add or remove Geofences.
     *
     * @return PendingIntent
     */
    private PendingIntent getGeofencePendingIntent() {
        // The intent is cached so that add and remove always refer to the same PendingIntent.
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }
        // An explicit intent targets the transitions receiver, and the GEOFENCE_TYPE extra marks
        // it as a circular-geofence trigger.
        Intent intent = new Intent(mApplication, PulsateGeofenceTransitionsReceiver.class);
        intent.putExtra("GEOFENCE_TYPE", "GEOFENCE");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and refreshes
        // its extras instead of creating a new one.
        return mGeofencePendingIntent = PendingIntent.getBroadcast(mApplication, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    //endregion

}
