/*
 * Gives the rest of the SDK one entry point for stored and fetched data. It holds a room manager
 * and a request manager and passes most calls straight to one of them, returning the same Single,
 * Observable, Completable or plain result. The two inbox feed methods are the only ones that use
 * both managers: they fetch a page over the network and turn either the response or the failure
 * into a PulsateFeedState. For page 1 they also store the response, and read the stored copy back
 * when the request fails. Both feed streams subscribe on the RxJava io scheduler and deliver on
 * the Android main thread.
 */
package com.obvora.internal.data;

import android.app.Activity;
import android.app.Application;

import com.google.gson.Gson;
import com.obvora.R;
import com.obvora.internal.data.entities.PulsateCardImpression;
import com.obvora.internal.data.entities.location.PulsateBeacon;
import com.obvora.internal.data.entities.location.PulsateGeofence;
import com.obvora.internal.data.entities.location.PulsatePolygonalGeofence;
import com.obvora.internal.data.network.PulsateRequestManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateUpdatePropertyBody;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateUserActionBody;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxResponse;
import com.obvora.internal.data.room.PulsateRoomManager;
import com.obvora.internal.data.room.inbox.models.PulsateMessagesDBO;
import com.obvora.internal.data.room.logs.models.PulsateLogDBO;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.eventbus.inbox.PulsateConnectionErrorEvent;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedState;
import com.obvora.internal.pulsate.managers.PulsateBaseManager;
import com.obvora.internal.util.PulsateUtils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.altbeacon.beacon.Beacon;

import retrofit2.HttpException;

/**
 * Scoped as a singleton, so inside one component every caller goes through the same pair of
 * managers.
 */
@Singleton
public class PulsateDataManager extends PulsateBaseManager {

    private final PulsateRoomManager mPulsateRoomManager;
    private final PulsateRequestManager mPulsateRequestManager;
    
    @Inject
    public PulsateDataManager(Application application,
                              PulsateRoomManager pulsateRoomManager,
                              PulsateRequestManager pulsateRequestManager) {
        super(application);
        this.mPulsateRoomManager = pulsateRoomManager;
        this.mPulsateRequestManager = pulsateRequestManager;
        // Runs only after both manager fields are assigned, so nothing it sets off can see them
        // unset; the method is inherited from PulsateBaseManager.
        registerApplicationLifeCallbacks();
    }
    
    // region Getters for Inbox
        
        public Observable<PulsateFeedState> getFeedForCurrentUser() {
            // Always fetches page 1; later pages go through getMoreFeedItems. subscribeOn(io)
            // starts the request off the main thread, and observeOn(mainThread) lets subscribers
            // update UI directly.
            return mPulsateRequestManager.getInbox(1)
                    .map(o -> {
                        Gson gson = PulsateUtils.getGson();
                        // The whole response is stored as JSON so that a later failed fetch can
                        // rebuild the feed from it in the fallback below. Only page 1 is stored
                        // this way; getMoreFeedItems stores nothing on success.
                        mPulsateRoomManager.insertInbox(gson.toJson(o));
                        // Network success gives page 1, the fetched items, a third argument of
                        // false and no error event.
                        return new PulsateFeedState(1, o.inboxItems, false, null);
                    }).onErrorResumeNext(t -> {
                        PulsateConnectionErrorEvent connectionErrorEvent;
                        if (t instanceof HttpException) {
                            t.printStackTrace();
                            // HTTP 410 is handled apart from other errors. The stored inbox is
                            // overwritten with an empty string, and an empty page is returned at
                            // once, without the stored-copy read below. Example: a 410 here emits
                            // PulsateFeedState(1, [], true, event with
                            // pulsate_deleted_user_error).
                            if ( ((HttpException) t).code() == 410 ) {
                                mPulsateRoomManager.insertInbox("");
                                
                                connectionErrorEvent = new PulsateConnectionErrorEvent(false,
                                        R.string.pulsate_deleted_user_error);
                                PulsateFeedState feedState = new PulsateFeedState(1, new ArrayList<>(), true,
                                        connectionErrorEvent);
                                return Observable.just(feedState);
                            } else {
                                connectionErrorEvent = new PulsateConnectionErrorEvent(false,
                                        R.string.pulsate_server_inbox_error);
                            }
                        } else {
                            connectionErrorEvent = new PulsateConnectionErrorEvent(false,
                                    R.string.pulsate_server_inbox_error);
                        }
                        // Any other failure, HTTP or not, falls back to the inbox stored for the
                        // current user, paired with the server-inbox error event. The list then
                        // still shows the last page 1 that was saved. The Single is converted with
                        // toObservable because onErrorResumeNext needs an Observable source.
                        return mPulsateRoomManager.getInboxForCurrentUser().map(pulsateInboxDBO -> {
                            PulsateInboxResponse response = PulsateUtils.getGson()
                                    .fromJson(pulsateInboxDBO.inboxJSON, PulsateInboxResponse.class);
                            // Gson returns null for an empty JSON string, such as the one the 410
                            // branch writes. A default PulsateInboxResponse is used instead, so
                            // that reading response.inboxItems does not throw a
                            // NullPointerException.
                            if (response == null) {
                                response = new PulsateInboxResponse();
                            }
                            return new PulsateFeedState(1, response.inboxItems, true,
                                    connectionErrorEvent);
                        }).toObservable();
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    
        /**
         * Loads a page after the first. On success it neither reads nor writes the stored inbox.
         * On failure it returns an empty page, not stored items.
         */
        public Observable<PulsateFeedState> getMoreFeedItems(int page) {
            return mPulsateRequestManager.getInbox(page)
                    .map(o -> {
                        Gson gson = PulsateUtils.getGson();
                        
                        // The third argument is true exactly when the server sent no items.
                        // Example: page 4 with an empty list gives PulsateFeedState(4, [], true,
                        // null); a non-empty page gives false.
                        return new PulsateFeedState(page, o.inboxItems, o.inboxItems.isEmpty(), null);
                    }).onErrorResumeNext(t -> {
                        PulsateConnectionErrorEvent connectionErrorEvent;
                        if (t instanceof HttpException) {
                            t.printStackTrace();
                            // A 410 still clears the stored inbox, as in getFeedForCurrentUser,
                            // but here it changes only the error message; both error kinds end in
                            // the same empty page below.
                            if ( ((HttpException) t).code() == 410 ) {
                                mPulsateRoomManager.insertInbox("");
                                
                                connectionErrorEvent = new PulsateConnectionErrorEvent(false,
                                        R.string.pulsate_deleted_user_error);
                            } else {
                                connectionErrorEvent = new PulsateConnectionErrorEvent(false,
                                        R.string.pulsate_server_inbox_error);
                            }
                        } else {
                            connectionErrorEvent = new PulsateConnectionErrorEvent(false,
                                    R.string.pulsate_server_inbox_error);
                        }
                        
                        // Every failure yields an empty list for the requested page with a third
                        // argument of false. An empty successful page sets true instead and has no
                        // error event.
                        PulsateFeedState feedState = new PulsateFeedState(page, new ArrayList<>(), false,
                                connectionErrorEvent);
                        return Observable.just(feedState);
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
        
        /**
         * Callback style rather than reactive: the request manager reports the item, or its
         * failure, to the given observer.
         */
        public void getInboxItem(String guid, String type, PulsateRequestObserver<PulsateInboxItem> observer) {
            mPulsateRequestManager.getInboxItem(guid, type, observer);
        }
        
        public void archiveInboxItem(String guid, String type) {
            // A new PulsateRequestObserver is passed, so the caller gets no result or error back
            // from the archive request.
            mPulsateRequestManager.archiveInboxItem(guid, type, new PulsateRequestObserver<>());
        }
        
        public void insertInbox(String inboxJson) {
            mPulsateRoomManager.insertInbox(inboxJson);
        }
    
    public void insertInbox(String alias, String inboxJson) {
        mPulsateRoomManager.insertInbox(alias, inboxJson);
    }
        
    // endregion
    
    
    // region in-app messages
        
        public Single<PulsateMessagesDBO> getMessages(String guid) {
            return mPulsateRoomManager.getMessages(guid);
        }

      public void insertMessages(String guid, String messagesJson) {
          mPulsateRoomManager.insertMessages(guid, messagesJson);
      }
      
    public void insertMessages(String guid, String alias, String messagesJson) {
        mPulsateRoomManager.insertMessages(guid, alias, messagesJson);
    }
    
    // endregion
    
    
    // region active beacon methods
    
    public Single<List<Beacon>> getActiveBeaconList() {
        // Works with org.altbeacon Beacon objects, while getBeaconList below returns stored
        // PulsateBeacon entries.
        return mPulsateRoomManager.getActiveBeaconList();
    }
    
    public void insertActiveBeacon(Beacon beacon) {
        mPulsateRoomManager.insertActiveBeacon(beacon);
    }
    
    public void deleteActiveBeacon(Beacon beacon) {
        mPulsateRoomManager.deleteActiveBeacon(beacon);
    }
    
    // endregion
    
    // region getters and setter for beacons
    
    /**
     * Get a list of all beacons stored in the database.
     * @return {@link Single} list of {@link PulsateBeacon beacons}.
     */
    public Single<List<PulsateBeacon>> getBeaconList() {
        return mPulsateRoomManager.getBeaconList();
    }
    
    /**
     * Store the given beacons in the database.
     * @param beaconList List of {@link PulsateBeacon} to store.
     */
    public void insertBeacons(List<PulsateBeacon> beaconList) {
        mPulsateRoomManager.insertBeacons(beaconList);
    }
    
    // endregion
    
    
    // region region monitoring geofences
    
    /**
     * Get a list of all geofences stored in the database.
     * @return {@link Single} list of {@link PulsateGeofence geofences}.
     */
    public Single<List<PulsateGeofence>> getGeofenceList() {
        return mPulsateRoomManager.getGeofenceList();
    }
    
    /**
     * Store the given geofences in the database.
     * @param geofenceList List of {@link PulsateGeofence} to store.
     */
    public void insertGeofences(List<PulsateGeofence> geofenceList) {
        mPulsateRoomManager.insertGeofences(geofenceList);
    }
    
    /**
     * Check if a geofence event is already active.
     */
    public Observable<Boolean> isActiveGeofence(String geofenceId, int type, Long timestamp) {
        return mPulsateRoomManager.isActiveGeofence(geofenceId, type, timestamp);
    }
    
    /**
     * Add a new active geofence event to the database in order to keep track of active events.
     */
    public void addGeofenceToActive(String geofenceId, int type, Long timestamp) {
        mPulsateRoomManager.addGeofenceToActive(geofenceId, type, timestamp);
    }
    
    /**
     * Polygonal geofences are read and stored through their own list, separate from
     * getGeofenceList.
     */
    public Single<List<PulsatePolygonalGeofence>> getPolygonList() {
        return mPulsateRoomManager.getPolygonList();
    }
    
    public void insertPolygonGeofences(List<PulsatePolygonalGeofence> geofenceList) {
        mPulsateRoomManager.insertPolygonGeofences(geofenceList);
    }
    
    // endregion
    
    
    // region Getter and Setter for SDK Controls
        
        public Single<PulsateSettingsDBO> getPulsateSettings() {
            return mPulsateRoomManager.getPulsateSettings();
        }
        
    // endregion
    
    
    // region Token Blacklist
        
        public boolean isAccessTokenBlacklisted(String accessToken) {
            // Returns a plain boolean instead of a reactive type, so the answer is available when
            // the call returns.
            return mPulsateRoomManager.isAccessTokenBlacklisted(accessToken);
        }
        
        /**
         * Insert access token into the access token blacklist in the database.
         */
        public void insertBlacklist(String accessToken) {
            mPulsateRoomManager.insertBlacklist(accessToken);
        }
        
        /**
         * Delete access token from the access token blacklist in the database.
         */
        public void deleteBlacklist(String accessToken) {
            mPulsateRoomManager.deleteBlacklist(accessToken);
        }
        
    // endregion

    // region user data methods
    
    public Single<PulsateCurrentUserDBO> getPulsateCurrentUser() {
        return mPulsateRoomManager.getPulsateCurrentUser();
    }
    
    /**
     * Returned as a Completable. A read that must see the new alias, such as
     * getPulsateCurrentUserData, belongs after it completes.
     */
    public Completable setCurrentUser(String alias) {
        return mPulsateRoomManager.setCurrentUser(alias);
    }
    
    public Single<PulsateUserDataDBO> getPulsateCurrentUserData() {
        return mPulsateRoomManager.getPulsateCurrentUserData();
    }
    
    public void insertUsers(List<PulsateUserDataDBO> userDataDBOList) {
        mPulsateRoomManager.insertUsers(userDataDBOList);
    }

    public void deleteAllUserData() {
    }
    
    public void deleteUserDataForAlias(String alias) {
    }
    
    // endregion


    // region Get and insert methods for stored user action JSON
    
    public Single<List<PulsateUserActionBody>> getUserActions() {
        return mPulsateRoomManager.getUserActions();
    }
    
    /**
     * Overload taking a PulsateCardImpression; the next one takes the guid, action and occurredAt
     * strings directly, and both return the room manager's Completable.
     */
    public Completable insertUserAction(PulsateCardImpression cardImpression) {
        return mPulsateRoomManager.insertUserAction(cardImpression);
    }

    public Completable insertUserAction(String guid, String action, String occurredAt) {
        return mPulsateRoomManager.insertUserAction(guid, action, occurredAt);
    }
    
    public void deleteAllUserActions() {
        mPulsateRoomManager.deleteAllUserActions();
    }
    
    // endregion


    // region Get and insert methods for stored user update JSON
    
    public Single<List<PulsateUpdatePropertyBody>> getUserUpdates() {
        return mPulsateRoomManager.getUserUpdates();
    }
    
    public void insertUserUpdate(String key, String action, String value, String valueType) {
        mPulsateRoomManager.insertUserUpdate(key, action, value, valueType);
    }
    
    public void deleteAllUserUpdates() {
        mPulsateRoomManager.deleteAllUserUpdates();
    }
    
    // endregion

    
    // region Log getters and setters
    
    public Single<List<PulsateLogDBO>> getAllPulsateLogs() {
        return mPulsateRoomManager.getAllPulsateLogs();
    }
    
    public Single<List<PulsateLogDBO>> getAllPulsateLogsForTag(String tag) {
        return mPulsateRoomManager.getAllPulsateLogsForTag(tag);
    }

    public void insertPulsateLog(String codeBlock, String logInfo) {
        mPulsateRoomManager.insertPulsateLog(codeBlock, logInfo);
    }
    
    public void deletePulsateLogs() {
        mPulsateRoomManager.deletePulsateLogs();
    }
    
    public void deletePulsateLogsForTag(String tag) {
        mPulsateRoomManager.deletePulsateLogsForTag(tag);
    }

    // endregion
    
     // region Pulsate Base Manager callbacks

    @Override
    public void onApplicationStart() {
    }

    @Override
    public void onApplicationStop() {
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    // endregion
    
}
