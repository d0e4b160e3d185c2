/*
 * Routes local-storage calls to six data managers: beacons, geofences, inbox, settings, users and
 * logs. Inbox and message calls that take no alias first read the current user from the user data
 * manager and then use its alias, either inside an Rx flatMap or from a SingleObserver callback.
 * As a Dagger singleton it registers for application lifecycle callbacks on construction, and on
 * application stop it clears its composite disposable.
 */
package com.obvora.internal.data.room;

import android.app.Activity;
import android.app.Application;

import com.obvora.internal.data.entities.PulsateCardImpression;
import com.obvora.internal.data.entities.location.PulsateBeacon;
import com.obvora.internal.data.entities.location.PulsateGeofence;
import com.obvora.internal.data.entities.location.PulsatePolygonalGeofence;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateUpdatePropertyBody;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateUserActionBody;
import com.obvora.internal.data.room.beacon.PulsateBeaconDataManager;
import com.obvora.internal.data.room.geofence.PulsateGeofenceDataManager;
import com.obvora.internal.data.room.inbox.PulsateInboxDataManager;
import com.obvora.internal.data.room.inbox.models.PulsateInboxDBO;
import com.obvora.internal.data.room.inbox.models.PulsateMessagesDBO;
import com.obvora.internal.data.room.logs.PulsateLogsDataManager;
import com.obvora.internal.data.room.logs.models.PulsateLogDBO;
import com.obvora.internal.data.room.settings.PulsateSettingsDataManager;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.PulsateUserDataManager;
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.pulsate.managers.PulsateBaseManager;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.altbeacon.beacon.Beacon;

/** Manages room db. */
@Singleton
public class PulsateRoomManager extends PulsateBaseManager {
    /**
     * Cleared on application stop; clear() disposes whatever it holds but, unlike dispose(),
     * leaves it usable for later additions.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private final PulsateBeaconDataManager mPulsateBeaconDataManager;
    private final PulsateGeofenceDataManager mPulsateGeofenceDataManager;
    private final PulsateInboxDataManager mPulsateInboxDataManager;
    private final PulsateSettingsDataManager mPulsateSettingsDataManager;
    private final PulsateUserDataManager mPulsateUserDataManager;
    private final PulsateLogsDataManager mPulsateLogsDataManager;

    /**
     * Dagger supplies every argument; the managers are stored as given and never replaced.
     */
    @Inject
    public PulsateRoomManager(Application application,
                              PulsateBeaconDataManager beaconDataManager,
                              PulsateGeofenceDataManager geofenceDataManager,
                              PulsateInboxDataManager inboxDataManager,
                              PulsateSettingsDataManager settingsDataManager,
                              PulsateUserDataManager userDataManager,
                              PulsateLogsDataManager pulsateLogsDataManager) {
        super(application);
        mPulsateBeaconDataManager = beaconDataManager;
        mPulsateGeofenceDataManager = geofenceDataManager;
        mPulsateInboxDataManager = inboxDataManager;
        mPulsateSettingsDataManager = settingsDataManager;
        mPulsateUserDataManager = userDataManager;
        mPulsateLogsDataManager = pulsateLogsDataManager;

        // Done after every manager field is assigned, so any lifecycle callback sees a complete
        // object.
        registerApplicationLifeCallbacks();
    }

    /**
     * Resume and start need no work here; only onApplicationStop has behavior.
     */
    @Override
    public void onActivityResume(Activity currentActivity) {}

    @Override
    public void onApplicationStart() {}

    /** Clear composite disposable on app close. */
    @Override
    public void onApplicationStop() {
        mCompositeDisposable.clear();
    }

    /**
     * Looks up the current user, then loads that user's inbox by alias; both reads run on the io
     * scheduler, and the result or an error from either step is delivered on the Android main
     * thread.
     */
    public Single<PulsateInboxDBO> getInboxForCurrentUser() {
        return mPulsateUserDataManager.getPulsateCurrentUser()
                .flatMap(pulsateCurrentUserDBO -> mPulsateInboxDataManager.getInboxForCurrentUser(pulsateCurrentUserDBO.alias))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Stores the inbox JSON under the current user's alias once the user lookup succeeds. The
     * subscription sets no scheduler, and a failed lookup is only printed, so nothing is stored
     * and the caller, which gets no return value, is not told.
     */
    public void insertInbox(String inboxJson) {
        mPulsateUserDataManager.getPulsateCurrentUser().subscribe(new SingleObserver<PulsateCurrentUserDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateCurrentUserDBO pulsateCurrentUserDBO) {
                mPulsateInboxDataManager.insertInbox(pulsateCurrentUserDBO.alias, inboxJson);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Skips the current-user lookup and writes straight under the given alias.
     */
    public void insertInbox(String alias, String inboxJson) {
        mPulsateInboxDataManager.insertInbox(alias, inboxJson);
    }

    /**
     * Uses the same lookup-then-load chain as getInboxForCurrentUser, keyed by both guid and
     * alias, but sets no schedulers, so it runs on whatever thread the caller subscribes on unless
     * the managers switch threads themselves.
     */
    public Single<PulsateMessagesDBO> getMessages(String guid) {
        return mPulsateUserDataManager.getPulsateCurrentUser()
                .flatMap(pulsateCurrentUserDBO -> mPulsateInboxDataManager.getMessages(guid, pulsateCurrentUserDBO.alias));
    }

    /**
     * Works like the alias-free insertInbox: the messages are written under the guid and the
     * looked-up alias only on success, and a failed lookup is just printed.
     */
    public void insertMessages(String guid, String messagesJson) {
        mPulsateUserDataManager.getPulsateCurrentUser().subscribe(new SingleObserver<PulsateCurrentUserDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateCurrentUserDBO pulsateCurrentUserDBO) {
                mPulsateInboxDataManager.insertMessages(guid, pulsateCurrentUserDBO.alias, messagesJson);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Writes directly with a known alias, without a user lookup.
     */
    public void insertMessages(String guid, String alias, String messagesJson) {
        mPulsateInboxDataManager.insertMessages(guid, alias, messagesJson);
    }

    /**
     * Active beacons are AltBeacon library Beacon objects, kept apart from the PulsateBeacon list
     * returned by getBeaconList.
     */
    public Single<List<Beacon>> getActiveBeaconList() {
        return mPulsateBeaconDataManager.getActiveBeaconList();
    }

    public void insertActiveBeacon(Beacon beacon) {
        mPulsateBeaconDataManager.insertActiveBeacon(beacon);
    }

    public void deleteActiveBeacon(Beacon beacon) {
        mPulsateBeaconDataManager.deleteActiveBeacon(beacon);
    }

    public Single<List<PulsateBeacon>> getBeaconList() {
        return mPulsateBeaconDataManager.getBeaconList();
    }

    public void insertBeacons(List<PulsateBeacon> beacons) {
        mPulsateBeaconDataManager.insertBeacons(beacons);
    }

    public Single<List<PulsateGeofence>> getGeofenceList() {
        return mPulsateGeofenceDataManager.getGeofenceList();
    }

    public void insertGeofences(List<PulsateGeofence> geofences) {
        mPulsateGeofenceDataManager.insertGeofences(geofences);
    }

    /**
     * Emits a Boolean stream rather than a single value; pairs with addGeofenceToActive, which
     * forwards the same three arguments to insertActiveGeofence.
     */
    public Observable<Boolean> isActiveGeofence(String geofenceId, int transitionEventType, Long exitTime) {
        return mPulsateGeofenceDataManager.isActiveGeofence(geofenceId, transitionEventType, exitTime);
    }

    public void addGeofenceToActive(String geofenceId, int transitionEventType, Long exitTime) {
        mPulsateGeofenceDataManager.insertActiveGeofence(geofenceId, transitionEventType, exitTime);
    }

    /**
     * Polygonal geofences are read and written through their own list, separate from
     * getGeofenceList.
     */
    public Single<List<PulsatePolygonalGeofence>> getPolygonList() {
        return mPulsateGeofenceDataManager.getPolygonList();
    }

    public void insertPolygonGeofences(List<PulsatePolygonalGeofence> geofences) {
        mPulsateGeofenceDataManager.insertPolygonGeofences(geofences);
    }

    public Single<PulsateSettingsDBO> getPulsateSettings() {
        return mPulsateSettingsDataManager.getPulsateSettings();
    }

    /**
     * Answers synchronously with a plain boolean, unlike the Rx-returning reads in this class.
     */
    public boolean isAccessTokenBlacklisted(String accessToken) {
       return mPulsateSettingsDataManager.isAccessTokenBlacklisted(accessToken);
    }

    public void insertBlacklist(String accessToken) {
        mPulsateSettingsDataManager.insertBlacklist(accessToken);
    }

    public void deleteBlacklist(String accessToken) {
        mPulsateSettingsDataManager.deleteBlacklist(accessToken);
    }

    public Single<PulsateCurrentUserDBO> getPulsateCurrentUser() {
        return mPulsateUserDataManager.getPulsateCurrentUser();
    }

    /**
     * The Completable is returned without being subscribed here, so the caller decides when and on
     * which thread it runs.
     */
    public Completable setCurrentUser(String alias) {
        return mPulsateUserDataManager.setCurrentUser(alias);
    }

    public Single<PulsateUserDataDBO> getPulsateCurrentUserData() {
        return mPulsateUserDataManager.getPulsateCurrentUserData();
    }

    public void insertUsers(List<PulsateUserDataDBO> pulsateUserDataDBOS) {
        mPulsateUserDataManager.insertUsers(pulsateUserDataDBOS);
    }

    public void saveUserDB() {
        mPulsateUserDataManager.saveUserDB();
    }

    public Single<List<PulsateUserActionBody>> getUserActions() {
        return mPulsateUserDataManager.getUserActions();
    }

    /**
     * There are two overloads: one takes a card impression object, the other takes the raw guid,
     * action and occurredAt strings; both return a Completable that this class does not subscribe
     * to.
     */
    public Completable insertUserAction(PulsateCardImpression actionBody) {
        return mPulsateUserDataManager.insertUserAction(actionBody);
    }

    public Completable insertUserAction(String guid, String action, String occurredAt) {
        return mPulsateUserDataManager.insertUserAction(guid, action, occurredAt);
    }

    public void deleteAllUserActions() {
        mPulsateUserDataManager.deleteAllUserActions();
    }

    /**
     * Reads return PulsateUpdatePropertyBody items, while writes take key, action, value and
     * valueType as separate strings.
     */
    public Single<List<PulsateUpdatePropertyBody>> getUserUpdates() {
        return mPulsateUserDataManager.getUserUpdates();
    }

    public void insertUserUpdate(String key, String action, String value, String valueType) {
        mPulsateUserDataManager.insertUserUpdate(key, action, value, valueType);
    }

    public void deleteAllUserUpdates() {
        mPulsateUserDataManager.deleteAllUserUpdates();
    }

    public void deleteAllUserData() {
    }

    public void deleteUserDataForAlias(String alias) {
    }

    /**
     * Log reads and deletes come in two forms: all entries, or a set scoped by a tag argument.
     */
    public Single<List<PulsateLogDBO>> getAllPulsateLogs() {
        return mPulsateLogsDataManager.getAllPulsateLogs();
    }

    public Single<List<PulsateLogDBO>> getAllPulsateLogsForTag(String tag) {
        return mPulsateLogsDataManager.getAllPulsateLogsForTag(tag);
    }

    public void insertPulsateLog(String tag, String message) {
        mPulsateLogsDataManager.insertPulsateLog(tag, message);
    }

    public void deletePulsateLogs() {
        mPulsateLogsDataManager.deletePulsateLogs();
    }

    public void deletePulsateLogsForTag(String tag) {
        mPulsateLogsDataManager.deletePulsateLogsForTag(tag);
    }
}
