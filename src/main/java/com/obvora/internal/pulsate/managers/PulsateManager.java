/*
 * Acts as the front end behind the public manager interface and turns each call into work on
 * injected managers for sessions, location, inbox, in-app messages and local data. Most setters
 * and getters fetch the settings record or the current user data from the data manager as an
 * RxJava Single, then assign or report one field inside onSuccess. A session start runs
 * setCurrentUser first, then startSessionManager, then the shared mStartSessionObserver. That
 * observer reports to the stored request listener, passes geofences, beacons and an in-app message
 * onward, and refreshes the unread count. Profile fields, attributes and counters are queued
 * locally through updateProperty, and forceAttributeSync clears that queue once the update request
 * completes.
 */
package com.obvora.internal.pulsate.managers;

import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.obvora.external.pulsate.listener.IPulsateBeaconRangeNotifierListener;
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener;
import com.obvora.external.pulsate.listener.IPulsateRequestListener;
import com.obvora.external.pulsate.listener.IPulsateUnreadCountUpdateListener;
import com.obvora.external.pulsate.listener.IPulsateUserUnauthorizedListener;
import com.obvora.external.pulsate.listener.IPulsateValueListener;
import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.entities.PulsateCustomEvent;
import com.obvora.internal.data.network.PulsateRequestManager;
import com.obvora.internal.data.network.PulsateRequestObserver;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxResponse;
import com.obvora.internal.data.network.entities.response.session.PulsateStartAndGetDataResponse;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateInAppNotification;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.location.PulsateLocationManager;
import com.obvora.internal.messaging.fcm.PulsateFcmHandler;
import com.obvora.internal.messaging.inapp.PulsateInAppManager;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedState;
import com.obvora.internal.util.AuthorizationData;
import com.obvora.internal.util.Gender;
import com.obvora.internal.util.Privacy;
import com.obvora.internal.util.PulsateUtils;

import io.reactivex.CompletableObserver;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.HttpException;

/**
 * One shared instance is supplied by injection, so its mutable fields (the listeners and
 * mAliasChanged) are shared by every caller of that instance.
 */
@Singleton
public class PulsateManager extends PulsateBaseManager implements IPulsateManager {

    /**
     * Public so other code can reach the in-app manager through this instance; here it receives
     * messages from session responses and event replies and is told to show them.
     */
    public final PulsateInAppManager mPulsateInAppManager;
    private final PulsateSessionManager mPulsateSessionManager;
    private final PulsateLocationManager mPulsateLocationManager;
    private final PulsateInboxManager mPulsateInboxManager;
    private final PulsateUtils mPulsateUtils;
    private final String TAG = "PULSATE_MANAGER";
    private final PulsateDataManager mPulsateDataManager;
    private final PulsateRequestManager mPulsateRequestManager;
    /**
     * Assigned only inside setOnInboxRightButtonClickListener, after the settings lookup emits, so
     * it stays null until that lookup succeeds.
     */
    public View.OnClickListener mOnRightButtonClickListener;
    /**
     * Holds the listener from the latest startPulsateSession or startPulsateSessionForAlias call
     * and is assigned only after setCurrentUser completes. The shared session observer reads it,
     * so a start from onApplicationStart reports to whichever listener was stored last, or to
     * none.
     */
    private IPulsateRequestListener mStartSessionRequestListener;
    private IPulsateUnreadCountUpdateListener mUnreadCountUpdateListener;
    /**
     * Set when startPulsateSessionForAlias sees a different alias, passed to the session manager's
     * start call and cleared right after it. If no activity is current, the start is skipped and
     * the flag stays true for the next attempt.
     */
    private boolean mAliasChanged = false;
    /**
     * Shared by every session start path, so all of them report through the same listener field
     * and the same response handling.
     */
    private PulsateRequestObserver<PulsateStartAndGetDataResponse> mStartSessionObserver =  new PulsateRequestObserver<PulsateStartAndGetDataResponse>() {
        @Override
        public void onComplete() {
            super.onComplete();
            // The unread count is refreshed after both completion and failure, so an unread
            // listener is updated even when the session start fails. updateUnreadCount does
            // nothing without a listener and a current activity.
            updateUnreadCount();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);

            updateUnreadCount();
            // The listener is optional here: a start triggered by onApplicationStart may run
            // before any listener was stored.
            if (mStartSessionRequestListener != null) {
                mStartSessionRequestListener.onError(e);
            }
        }

        @Override
        public void onNext(PulsateStartAndGetDataResponse response) {
            super.onNext(response);
            // Success is reported before the response is handled, so the listener runs before
            // geofences, beacons and the in-app message are applied.
            if (mStartSessionRequestListener != null) {
                mStartSessionRequestListener.onSucess();
            }
            handlePulsateStartSession(response);
        }
    };

    /**
     * Stores the injected collaborators and only then registers for application lifecycle
     * callbacks through the base class, so every manager field is assigned before registration
     * happens.
     */
    @Inject
    public PulsateManager(Application pulsateApplication, PulsateDataManager pulsateDataManager, PulsateRequestManager pulsateRequestManager, PulsateLocationManager pulsateLocationManager, PulsateSessionManager pulsateSessionManager, PulsateInboxManager pulsateInboxManager, PulsateInAppManager pulsateInAppManager, PulsateUtils pulsateUtils) {
        super(pulsateApplication);
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "PulsateManager is initializing");
        this.mPulsateDataManager = pulsateDataManager;
        this.mPulsateRequestManager = pulsateRequestManager;
        this.mPulsateLocationManager = pulsateLocationManager;
        this.mPulsateSessionManager = pulsateSessionManager;
        this.mPulsateInboxManager = pulsateInboxManager;
        this.mPulsateInAppManager = pulsateInAppManager;
        this.mPulsateUtils = pulsateUtils;

        registerApplicationLifeCallbacks();

    }

    /**
     * Starts a session with the alias-changed flag false. The work runs on the io scheduler and
     * results arrive on the Android main thread at the shared observer. Unlike
     * startSessionManager, this path does not check for a current activity or touch the settings.
     */
    @Override
    public void onApplicationStart() {
        mPulsateSessionManager.start(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mStartSessionObserver);
    }

    @Override
    public void onApplicationStop() {}

    @Override
    public void onActivityResume(Activity activity) {}

    /**
     * Starts only the location manager. A session is started separately, through
     * startPulsateSession, startPulsateSessionForAlias or onApplicationStart.
     */
    public void start() {
        mPulsateLocationManager.start();
    }

    /**
     * Copies APP_ID and APP_KEY onto the settings object the data manager emits. A lookup failure
     * is only printed, and no result reaches the caller.
     */
    private void saveAuthData(AuthorizationData authData) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "Saving Auth Data");
        mPulsateDataManager.getPulsateSettings().subscribe(new SingleObserver<PulsateSettingsDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
                pulsateSettingsDBO.appId = authData.APP_ID;
                pulsateSettingsDBO.apiKey = authData.APP_KEY;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    // Start Pulsate Session
    private void startSessionManager() {
        // Sets sessionStart on the emitted settings and starts a session only if an activity is
        // current. With no current activity, only a log line is written and the stored request
        // listener is never called.
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "Starting Session Manager");
        mPulsateDataManager.getPulsateSettings().subscribe(new SingleObserver<PulsateSettingsDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
                // sessionStart is set before the activity check, so it is true even when the start
                // is skipped.
                pulsateSettingsDBO.sessionStart = true;
                if (mCurrentActivity != null) {
                    // mAliasChanged is passed as it stands and reset right after subscribing, so
                    // one alias change reaches exactly one start call.
                    mPulsateSessionManager.start(mAliasChanged)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(mStartSessionObserver);
                    mAliasChanged = false;
                } else {
                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "No current Activity found");
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Starts a session with the current user set to an empty alias. The listener is stored and the
     * start runs only after setCurrentUser completes. If setCurrentUser fails, the error is
     * printed and the listener is never called.
     */
    @Override
    public void startPulsateSession(final IPulsateRequestListener requestListener) {
        mPulsateDataManager.setCurrentUser("").subscribe(() -> {
            this.mStartSessionRequestListener = requestListener;
            startSessionManager();
        }, Throwable::printStackTrace);
    }

    /**
     * Compares the stored alias with the requested one before switching users. Either way the new
     * alias is saved and then startSessionManager runs. An error from either the lookup or the
     * save is only printed and leaves the listener uncalled.
     */
    @Override
    public void startPulsateSessionForAlias(final String alias, final IPulsateRequestListener requestListener) {
        mPulsateDataManager.getPulsateCurrentUser().subscribe(new SingleObserver<PulsateCurrentUserDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateCurrentUserDBO pulsateCurrentUserDBO) {
                // equals is called on the stored alias, so that value must be non-null. For
                // example, stored "a" and requested "b" take the cleanup path, while "a" and "a"
                // skip it and keep queued user actions and updates.
                if (!pulsateCurrentUserDBO.alias.equals(alias)) {
                    mAliasChanged = true;
                    // Clearing the static intent means showLastUnauthorizedMessage cannot launch a
                    // message left over from the previous alias.
                    PulsateInboxManager.mUnauthorizedIntent = null;
                    mPulsateInboxManager.clearNotificationBar();

                    mPulsateDataManager.deleteAllUserActions();
                    mPulsateDataManager.deleteAllUserUpdates();
                }

                mPulsateDataManager.setCurrentUser(alias).subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        mStartSessionRequestListener = requestListener;
                        startSessionManager();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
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
     * Drops the unauthorized intent and clears the notification bar at once, sets sessionStart
     * false on the settings, then asks the server to end the session. Whether that request
     * completes or fails, stopPulsate runs with the same listener.
     */
    @Override
    public void logoutCurrentAlias(final IPulsateRequestListener requestListener) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "Logging out current alias");
        PulsateInboxManager.mUnauthorizedIntent = null;
        mPulsateInboxManager.clearNotificationBar();
        mPulsateDataManager.getPulsateSettings().subscribe(new SingleObserver<PulsateSettingsDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
                pulsateSettingsDBO.sessionStart = false;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });

        mPulsateRequestManager.endSessionUpdateData().subscribe(new PulsateRequestObserver<Object>() {
            @Override
            public void onComplete() {
                super.onComplete();
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "End Session Completed");

                // Queued user actions and updates are deleted only on completion, so after a
                // failed end-session request they remain.
                mPulsateDataManager.deleteAllUserActions();
                mPulsateDataManager.deleteAllUserUpdates();
                stopPulsate(requestListener);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, "End Session Error " + e.toString());
                stopPulsate(requestListener);
            }
        });
    }

    @Override
    public boolean onMessageReceived(RemoteMessage remoteMessage) {
        return PulsateFcmHandler.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String fcmRegistrationToken) {
        PulsateFcmHandler.onNewToken(fcmRegistrationToken);
    }

    /**
     * Dismisses any in-app message and stops the session manager before the logout request. In
     * both outcomes the current user is then reset to the empty alias. requestListener is called
     * without a null check, so callers must pass one.
     */
    private void stopPulsate(final IPulsateRequestListener requestListener) {
        mPulsateInAppManager.dismissInAppMessage();
        mPulsateSessionManager.stopPulsate();

        mPulsateRequestManager.logoutCurrentUser(new PulsateRequestObserver<Object>() {
            @Override
            public void onComplete() {
                super.onComplete();
                // A successful logout ends in onSucess whether or not resetting the user succeeds.
                mPulsateDataManager.setCurrentUser("").subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        requestListener.onSucess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        requestListener.onSucess();
                    }
                });
            }

            @Override
            public void onError(final Throwable error) {
                super.onError(error);
                // A failed logout ends in onError with the logout error, not the reset error, even
                // when the reset also fails.
                mPulsateDataManager.setCurrentUser("").subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        requestListener.onError(error);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        requestListener.onError(error);
                    }
                });
            }
        });
    }

    /**
     * One flag drives three fields: location, beacon and geofence enabled all get the same value
     * on the emitted user data. The server is then sent the setting and update is called on the
     * location manager. The request uses a plain observer, so the reply is not acted on here.
     */
    @Override
    public void setLocationUpdatesEnabled(final boolean enabled) {
        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                pulsateUserDataDBO.isLocationEnabled = enabled;
                pulsateUserDataDBO.isBeaconEnabled = enabled;
                pulsateUserDataDBO.isGeofenceEnabled = enabled;

                mPulsateRequestManager.setLocationSettings(enabled, new PulsateRequestObserver<>());
                mPulsateLocationManager.update();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Reports only isLocationEnabled. The beacon and geofence flags are not read, although
     * setLocationUpdatesEnabled sets all three together.
     */
    @Override
    public void isLocationUpdatesEnabled(final IPulsateValueListener<Boolean> listener) {
        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                listener.onSuccess(pulsateUserDataDBO.isLocationEnabled);
            }

            @Override
            public void onError(Throwable e) {
                listener.onError(e);
            }
        });
    }

    /**
     * Reads the flag from the settings record, not from the user data that most other getters use.
     */
    @Override
    public void isMicrofencingEnabled(final IPulsateValueListener<Boolean> listener) {
        mPulsateDataManager.getPulsateSettings().subscribe(new SingleObserver<PulsateSettingsDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
                listener.onSuccess(pulsateSettingsDBO.isMicrofencingEnabled);
            }

            @Override
            public void onError(Throwable e) {
                listener.onError(e);
            }
        });
    }

    @Override
    public void setMicrofencingEnabled(boolean enabled) {

    }

    /**
     * Only the local flag on the emitted user data changes; no request is sent, unlike the
     * location and push setters.
     */
    @Override
    public void setInAppNotificationEnabled(final boolean enabled) {
        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                pulsateUserDataDBO.isInAppEnabled = enabled;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void isInAppNotificationEnabled(final IPulsateValueListener<Boolean> listener) {
        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                listener.onSuccess(pulsateUserDataDBO.isInAppEnabled);
            }

            @Override
            public void onError(Throwable e) {
                listener.onError(e);
            }
        });
    }

    @Override
    public void setSmallInAppNotificationDuration(final int seconds) {
        // Non-positive durations are ignored before any lookup. For example, 0 or -3 leave the
        // stored duration untouched, while 5 stores 5 on the settings.
        if (seconds <= 0) return;
        mPulsateDataManager.getPulsateSettings().subscribe(new SingleObserver<PulsateSettingsDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
                pulsateSettingsDBO.inAppDuration = seconds;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Shows whatever message the in-app manager currently holds. Session responses and event
     * replies are what set that message.
     */
    @Override
    public void showLastInAppNotification() {
        mPulsateInAppManager.showInAppMessage();
    }

    @Override
    public void setPushNotificationEnabled(final boolean enabled) {
        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                pulsateUserDataDBO.isPushEnabled = enabled;
                // The server is sent the negation of the local flag: enabling push sends false and
                // disabling sends true.
                mPulsateRequestManager.setPushPreferences(!enabled, new PulsateRequestObserver<>());
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void isPushNotificationEnabled(final IPulsateValueListener<Boolean> listener) {
        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                listener.onSuccess(pulsateUserDataDBO.isPushEnabled);
            }

            @Override
            public void onError(Throwable e) {
                listener.onError(e);
            }
        });
    }

    /**
     * Changes only the local isAuthorized flag; no request is sent and no unauthorized listener is
     * called.
     */
    @Override
    public void setUserAuthorized(final boolean authorized) {
        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                pulsateUserDataDBO.isAuthorized = authorized;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void isUserAuthorized(final IPulsateValueListener<Boolean> listener) {
        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                listener.onSuccess(pulsateUserDataDBO.isAuthorized);
            }

            @Override
            public void onError(Throwable e) {
                listener.onError(e);
            }
        });
    }

    @Override
    public void setUserUnauthorizedListener(IPulsateUserUnauthorizedListener listener) {
        // The listener is kept in a static field of the inbox manager, so it is shared by all
        // instances and a later call replaces it.
        PulsateInboxManager.mUserUnauthorizedListener = listener;
    }

    /**
     * Launches the pending unauthorized intent through the application context, then clears it
     * whether or not it existed. Each stored intent is therefore launched at most once.
     */
    @Override
    public void showLastUnauthorizedMessage() {
        if (PulsateInboxManager.mUnauthorizedIntent != null) {
            mApplication.startActivity(PulsateInboxManager.mUnauthorizedIntent);
        }
        PulsateInboxManager.mUnauthorizedIntent = null;
    }

    /**
     * Local-only flag on the settings record; nothing is sent to the server.
     */
    @Override
    public void setNewThreadButtonEnabled(final boolean enabled) {
        mPulsateDataManager.getPulsateSettings().subscribe(new SingleObserver<PulsateSettingsDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
                pulsateSettingsDBO.isNewThreadBtnEnabled = enabled;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void isNewThreadButtonEnabled(final IPulsateValueListener<Boolean> listener) {
        mPulsateDataManager.getPulsateSettings().subscribe(new SingleObserver<PulsateSettingsDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
                listener.onSuccess(pulsateSettingsDBO.isNewThreadBtnEnabled);
            }

            @Override
            public void onError(Throwable e) {
                listener.onError(e);
            }
        });
    }

    @Override
    public void setAuthorizationData(AuthorizationData authorizationData) {
        // saveAuthData reports neither success nor failure to the caller.
        saveAuthData(authorizationData);
    }

    /**
     * Stores the flag only on the local user data; no request is sent from here.
     */
    @Override
    public void sendLocationWithBeaconEvents(boolean enabled) {
        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                pulsateUserDataDBO.sendLocationWithBeacons = enabled;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void isLocationWithBeaconEvents(final IPulsateValueListener<Boolean> listener) {
        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                listener.onSuccess(pulsateUserDataDBO.sendLocationWithBeacons);
            }

            @Override
            public void onError(Throwable e) {
                listener.onError(e);
            }
        });
    }

    /**
     * Sets the local field and also queues an "update" of firstName with type "string".
     * forceAttributeSync deletes that queue after a successful update request.
     */
    @Override
    public void updateFirstName(final String firstName) {
        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                pulsateUserDataDBO.firstName = firstName;
                updateProperty("update", "firstName", firstName, "string");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Same pattern as updateFirstName, for the lastName key.
     */
    @Override
    public void updateLastName(final String lastName) {
        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                pulsateUserDataDBO.lastName = lastName;
                updateProperty("update", "lastName", lastName, "string");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Same pattern as updateFirstName, for the email key; the address is not validated.
     */
    @Override
    public void updateEmail(final String email) {
        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                pulsateUserDataDBO.email = email;
                updateProperty("update", "email", email, "string");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Maps the int to text: Gender.FEMALE gives "female" and Gender.MALE gives "male". Any other
     * number leaves the empty string, which is both stored and queued.
     */
    @Override
    public void updateGender(final int gender) {
        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                String genderStr = "";

                switch (gender) {
                    case Gender.FEMALE:
                        genderStr = "female";
                        break;
                    case Gender.MALE:
                        genderStr = "male";
                        break;
                }

                pulsateUserDataDBO.gender = genderStr;
                updateProperty("update", "gender", genderStr, "string");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Age is stored and queued as the string it was given, with no parsing or range check.
     */
    @Override
    public void updateAge(final String age) {
        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                pulsateUserDataDBO.age = age;
                updateProperty("update", "age", age, "string");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Privacy.UNSUBSCRIBE maps to the "unsubscribe" action and Privacy.SUBSCRIBE to "subscribe",
     * and the local flag is true for SUBSCRIBE. Unlike the profile setters, the change is sent
     * directly through setPrivacy on the request manager instead of being queued through
     * updateProperty.
     */
    @Override
    public void setPrivacy(final int subscribe) {
        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                String action = "subscribe";

                switch (subscribe) {
                    case Privacy.SUBSCRIBE:
                        action = "subscribe";
                        break;
                    case Privacy.UNSUBSCRIBE:
                        action = "unsubscribe";
                        break;
                }

                pulsateUserDataDBO.privacy = subscribe == Privacy.SUBSCRIBE;
                mPulsateRequestManager.setPrivacy(action, new PulsateRequestObserver<>());
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void getPrivacy(final IPulsateValueListener<Integer> listener) {
        mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                // Converts the stored boolean back to a Privacy constant: true gives SUBSCRIBE and
                // false gives UNSUBSCRIBE.
                int privacy = pulsateUserDataDBO.privacy ? Privacy.SUBSCRIBE : Privacy.UNSUBSCRIBE;
                listener.onSuccess(privacy);
            }

            @Override
            public void onError(Throwable e) {
                listener.onError(e);
            }
        });
    }

    /**
     * Attributes are queued as "update" actions, with the value turned into text plus a type name.
     * For example, key "level" with int 3 is queued as value "3" and type "Integer". No request is
     * sent until a sync.
     */
    @Override
    public void createAttribute(String key, String value) {
        updateProperty("update", key, value, "String");
    }

    @Override
    public void createAttribute(String key, int value) {
        updateProperty("update", key, value + "", "Integer");
    }

    @Override
    public void createAttribute(String key, float value) {
        updateProperty("update", key, value + "", "Float");
    }

    @Override
    public void createAttribute(String key, boolean value) {
        updateProperty("update", key, value + "", "Boolean");
    }

    @Override
    public void createAttribute(String key, Date value) {
        // The Date is turned into text by string concatenation, so the queued value is the output
        // of Date.toString, not a numeric timestamp.
        updateProperty("update", key, value + "", "Date");
    }

    /**
     * Sends one custom event stamped with the current time in whole seconds, as text: 12345678 ms
     * becomes "12345". An empty name is logged and dropped. A reply carrying an in-app message is
     * stored and then shown.
     */
    @Override
    public void createEvent(String eventName) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER_LOW, PulsateLogTag.PULSATE_MANAGER, "Creating Event - " + eventName);
        if (eventName.isEmpty()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER_LOW, PulsateLogTag.PULSATE_MANAGER, "Creating Event Error - event is empty");
            return;
        }

        List<PulsateCustomEvent> events = new ArrayList<>();
        events.add(new PulsateCustomEvent(eventName, System.currentTimeMillis() / 1000L + ""));

        mPulsateRequestManager.sendCustomEvents(events, new PulsateRequestObserver<PulsateInAppNotification>() {
            @Override
            public void onNext(PulsateInAppNotification pulsateInAppNotification) {
                super.onNext(pulsateInAppNotification);
                setInAppMessage(pulsateInAppNotification);
                // showInAppMessage is called on every reply, whether or not setInAppMessage
                // accepted the message.
                mPulsateInAppManager.showInAppMessage();
            }
        });
    }

    /**
     * Sends all names in one request, each stamped inside the loop with the current second. An
     * empty list is logged and dropped, but empty strings inside the list are not filtered out as
     * createEvent does.
     */
    @Override
    public void createEvents(List<String> eventNames) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER_LOW, PulsateLogTag.PULSATE_MANAGER, "Creating Events - " + eventNames.toString());
        if (eventNames.isEmpty()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER_LOW, PulsateLogTag.PULSATE_MANAGER, "Creating Events Error - events are empty");
            return;
        }

        List<PulsateCustomEvent> events = new ArrayList<>();

        for (String eventName : eventNames)
            events.add(new PulsateCustomEvent(eventName, System.currentTimeMillis() / 1000L + ""));

        mPulsateRequestManager.sendCustomEvents(events, new PulsateRequestObserver<PulsateInAppNotification>() {
            @Override
            public void onNext(PulsateInAppNotification pulsateInAppNotification) {
                super.onNext(pulsateInAppNotification);
                setInAppMessage(pulsateInAppNotification);
                mPulsateInAppManager.showInAppMessage();
            }
        });
    }

    /**
     * Queues an "increment" with the amount as text: counter "visits" by 2 becomes value "2" with
     * type "Integer". An empty name is logged and ignored. The amount is not checked, so zero or
     * negative values are queued as given.
     */
    @Override
    public void incrementCounter(String counterName, int value) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER_LOW, PulsateLogTag.PULSATE_MANAGER, "Incrementing Counter - " + counterName + " By Value - " + value);
        if (counterName.isEmpty()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER_LOW, PulsateLogTag.PULSATE_MANAGER, "Incrementing Counter Error - counterName is empty");
            return;
        }

        updateProperty("increment", counterName, value + "", "Integer");
    }

    /**
     * Mirrors incrementCounter, but with the "decrement" action.
     */
    @Override
    public void decrementCounter(String counterName, int value) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER_LOW, PulsateLogTag.PULSATE_MANAGER, "Decrementing Counter - " + counterName + " By Value - " + value);
        if (counterName.isEmpty()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER_LOW, PulsateLogTag.PULSATE_MANAGER, "Decrementing Counter Error - counterName is empty");
            return;
        }

        updateProperty("decrement", counterName, value + "", "Integer");
    }

    /**
     * Sends the user update request. On completion, both the queued user actions and the user
     * updates are deleted. On an HTTP 500 only the user actions are deleted and the updates are
     * kept. Any other failure deletes nothing.
     */
    @Override
    public void forceAttributeSync() {
        mPulsateRequestManager.updateUser(new PulsateRequestObserver<Object>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof retrofit2.HttpException) {
                    if (((HttpException) e).code() == 500) {
                        mPulsateDataManager.deleteAllUserActions();
                    }
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                mPulsateDataManager.deleteAllUserActions();
                mPulsateDataManager.deleteAllUserUpdates();
            }
        });
    }

    @Override
    public void showFeed() {
        // Does nothing when the inbox manager is null; otherwise the inbox is opened.
        if (mPulsateInboxManager != null) {
            mPulsateInboxManager.startInbox();
        }
    }

    @Override
    public void getFeed(int page, final IPulsateValueListener<PulsateFeedState> listener) {
        // Page 1 is read through getFeedForCurrentUser. Every other page number, including 0 or a
        // negative one, goes to getMoreFeedItems with that number. Only onNext and onError forward
        // to the listener, so a source that completes without emitting leaves it uncalled.
        if (page == 1) {
            mPulsateDataManager.getFeedForCurrentUser().subscribe(new PulsateRequestObserver<PulsateFeedState>() {
                @Override
                public void onNext(PulsateFeedState feedState) {
                    listener.onSuccess(feedState);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    listener.onError(e);
                }
            });
        } else {
            mPulsateDataManager.getMoreFeedItems(page).subscribe(new PulsateRequestObserver<PulsateFeedState>() {
                @Override
                public void onNext(PulsateFeedState feedState) {
                    listener.onSuccess(feedState);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    listener.onError(e);
                }
            });
        }
    }

    @Override
    public void handleFeedClick(PulsateInboxItem item, int position) {
        mPulsateUtils.handleFeedClick(item, position);
    }

    /**
     * Returns an error at once if the location manager is null. Otherwise the last location is
     * fetched on the io scheduler and delivered on the main thread.
     */
    @Override
    public void getLastKnownLocation(final IPulsateValueListener<Location> listener) {
        if (mPulsateLocationManager == null) {
            listener.onError(new Throwable("Pulsate Location Manager is null"));
            return;
        }

        mPulsateLocationManager
                .getLastLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Location>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Location location) {
                        // A null location, or one whose provider string equals "null", is reported
                        // to the listener as an error rather than a success.
                        if (location != null && !location.getProvider().equals("null")) {
                            listener.onSuccess(location);
                        } else {
                            listener.onError(new Throwable("Last known Location is null"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        listener.onError(e);
                    }
                });
    }

    @Override
    public void setGeofenceListener(final IPulsateGeofenceListener listener) {
        mPulsateLocationManager.setGeofenceListener(listener);
    }

    @Override
    public void setBeaconRangeNotifier(IPulsateBeaconRangeNotifierListener listener) {
        mPulsateLocationManager.setBeaconRangeNotifierListener(listener);
    }

    /**
     * Stored here and read by updateUnreadCount; passing null stops unread-count requests.
     */
    @Override
    public void setUnreadCountUpdateListener(final IPulsateUnreadCountUpdateListener listener) {
        mUnreadCountUpdateListener = listener;
    }

    /**
     * Local-only flag on the settings record; nothing is sent to the server.
     */
    @Override
    public void useInitialsForUserAvatar(final boolean use) {
        mPulsateDataManager.getPulsateSettings().subscribe(new SingleObserver<PulsateSettingsDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
                pulsateSettingsDBO.useInitialsForUserAvatar = use;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Both updates happen only once the settings lookup succeeds. A non-null listener enables the
     * right button and null disables it, and the argument is kept in mOnRightButtonClickListener.
     */
    @Override
    public void setOnInboxRightButtonClickListener(View.OnClickListener onClickListener) {
        mPulsateDataManager.getPulsateSettings().subscribe(new SingleObserver<PulsateSettingsDBO>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
                pulsateSettingsDBO.isInboxRightBtnEnabled = onClickListener != null;
                mOnRightButtonClickListener = onClickListener;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Only a message with a non-null type and size is passed to the in-app manager; otherwise this
     * call passes nothing on.
     */
    private void setInAppMessage(PulsateInAppNotification pulsateInAppNotification) {
        if (pulsateInAppNotification != null && pulsateInAppNotification.type != null && pulsateInAppNotification.size != null) {
            mPulsateInAppManager.setInAppMessage(pulsateInAppNotification);
        }
    }

    /**
     * Queues a user change in local storage. An empty action or name is dropped silently. The
     * insert call takes name before action, the reverse of this method's parameter order.
     */
    private void updateProperty(String action, String name, String value, String valueType) {
        if (action.isEmpty() || name.isEmpty()) return;

        mPulsateDataManager.insertUserUpdate(name, action, value, valueType);
    }

    /**
     * Applies a session response in a fixed order: the location manager is updated first, then it
     * receives the geofences and polygonal geofences, then the beacons, and last the in-app
     * message is set.
     */
    private void handlePulsateStartSession(final PulsateStartAndGetDataResponse response) {

        mPulsateLocationManager.update();

        // Pass the received geofences and polygons to the location manager
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, "Session Started - New Geofences and Polygons received");
        mPulsateLocationManager.updateGeofences(response.geofences, response.polygonalGeofences);

        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_BEACON_MANAGER, PulsateLogTag.PULSATE_BEACON_MANAGER, "Session Started - New Beacons received");
        mPulsateLocationManager.updateBeacons(response.beacons);

        setInAppMessage(response.inAppNotification);
        // Called even when the response carried no complete in-app message and setInAppMessage
        // passed nothing on.
        mPulsateInAppManager.showInAppMessage();
    }

    /**
     * Requests unread messages only when both an unread listener and a current activity exist, and
     * passes totalUnread to the listener. The session observer calls this after every start
     * attempt. No onError override is added here, so a failure only gets the base observer's
     * handling.
     */
    public void updateUnreadCount() {
        if (mUnreadCountUpdateListener != null && mCurrentActivity != null) {
            mPulsateRequestManager.getUnreadMessages(new PulsateRequestObserver<PulsateInboxResponse>() {
                @Override
                public void onNext(PulsateInboxResponse inboxResponse) {
                    super.onNext(inboxResponse);
                    mUnreadCountUpdateListener.onUnreadCountUpdate(inboxResponse.totalUnread);
                }
            });
        }
    }

}
