/*
 * Keeps track of whether a server session is active and starts or ends it. start() first reads the
 * stored settings and only proceeds when the sessionStart flag is set; otherwise the returned
 * stream fails. The request is guarded by isSessionActive and isSessionStarting, so it is skipped
 * while a session is active or a start is in flight, unless the alias changed. A response copies
 * optional location, push and avatar values onto the current user-data object. When the process
 * stops, the inherited hook clears the inbox intent and ends the session.
 */
package com.obvora.internal.pulsate.managers;

import android.app.Activity;
import android.app.Application;

import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.network.PulsateRequestManager;
import com.obvora.internal.data.network.entities.response.session.PulsateStartAndGetDataResponse;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.jobs.PulsateEndSessionJob;
import com.obvora.internal.messaging.inbox.PulsateInboxManager;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PulsateSessionManager extends PulsateBaseManager {
    private final String TAG = "PULSATE_SESSION_MANAGER";
    public static boolean shouldUseGetData;
    private final PulsateDataManager mPulsateDataManager;
    /**
     * Reassigned from the settings on every start() call and set to false by stopPulsate.
     */
    private boolean manageSessions;
    private final PulsateRequestManager mPulsateRequestManager;

    /**
     * isSessionActive becomes true only after a successful session response. isSessionStarting is
     * true from the moment a start request is built until setSessionState next runs.
     */
    private boolean isSessionActive = false;
    private boolean isSessionStarting = false;

    @Inject
    public PulsateSessionManager(Application application, PulsateDataManager pulsateDataManager, PulsateRequestManager pulsateRequestManager) {
        super(application);
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "PulsateSessionManager()");
        this.mPulsateDataManager = pulsateDataManager;
        this.mPulsateRequestManager = pulsateRequestManager;
        // Registering from the constructor means an injected instance already receives process
        // stops, and each stop ends the session.
        registerApplicationLifeCallbacks();
    }

    @Override
    public void onApplicationStart() {

    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onApplicationStop() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN");
        // Clears the inbox manager's static unauthorized intent on every process stop, before the
        // session is ended.
        PulsateInboxManager.mUnauthorizedIntent = null;
        endSession();
    }

    public Observable<PulsateStartAndGetDataResponse> start(boolean isAliasChanged) {
        return mPulsateDataManager.getPulsateSettings()
                .flatMapObservable(pulsateSettingsDBO -> {
                    // The stored sessionStart setting decides each call: false turns start() into
                    // an error stream and no request is made.
                    manageSessions = pulsateSettingsDBO.sessionStart;
                    if (manageSessions) {
                        return startSession(isAliasChanged);
                    } else {
                        return Observable.error(new Throwable("startSession failed. manageSessions is false"));
                    }
                })
                .doOnNext(response -> {
                    // This subscription runs separately from the returned stream, so its outcome
                    // neither delays nor fails the Observable that start() returns.
                    mPulsateDataManager.getPulsateCurrentUserData().subscribe(new SingleObserver<PulsateUserDataDBO>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onSuccess(PulsateUserDataDBO pulsateUserDataDBO) {
                            // A null field in the response leaves the existing value on the user
                            // object unchanged; only non-null fields overwrite.
                            if (response.locationTrackingEnabled != null) {
                                pulsateUserDataDBO.isLocationEnabled = response.locationTrackingEnabled;
                            }

                            if (response.optedOutOfPush != null) {
                                // The flag is inverted: optedOutOfPush true gives isPushEnabled
                                // false, and false gives true.
                                pulsateUserDataDBO.isPushEnabled = !response.optedOutOfPush;
                            }

                            if (response.userAvatarUrl != null) {
                                pulsateUserDataDBO.avatar = response.userAvatarUrl;
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // A failure to load user data is only printed; it never reaches
                            // start()'s subscriber.
                            throwable.printStackTrace();
                        }
                    });
                });
    }

    private Observable<PulsateStartAndGetDataResponse> startSession(boolean isAliasChanged) {
        // Example: if a session is active and the alias did not change, the request is skipped and
        // one empty response is emitted. If the alias changed, a new request is built even when a
        // session is already active or starting.
        if ((!isSessionActive && !isSessionStarting) || isAliasChanged) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "startSession(boolean aliasChanged, boolean automaticCall)");
            manageSessions = true;
            // Set when the Observable is built, not when it is subscribed. Further starts without
            // an alias change get the empty response until the request emits or fails.
            isSessionStarting = true;
            return initSession();
        } else {
            return Observable.just(new PulsateStartAndGetDataResponse());
        }

    }

    private Observable<PulsateStartAndGetDataResponse> initSession() {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "initSession(boolean withoutData)");

        // Both outcomes go through setSessionState, which clears isSessionStarting, so a failed
        // request lets the next start() try again.
        return mPulsateRequestManager.startSessionGetData(false)
                .doOnError(throwable -> setSessionState(false))
                .doOnNext(pulsateSettingsResponse -> setSessionState(true));
    }

    /**
     * Marks the session inactive and stops session management without scheduling the end-session
     * job.
     */
    public void stopPulsate() {
        manageSessions = false;
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "Trying to end session but session isnt active");
        setSessionState(false);
    }

    /**
     * Both branches mark the session inactive; the end-session job is only scheduled when a
     * session was active.
     */
    private void endSession(){
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "endSession()");
        if (!isSessionActive) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "Trying to end session but session isnt active");
            setSessionState(false);
        } else {
            PulsateEndSessionJob.scheduleJob();
            setSessionState(false);
        }
    }

    public boolean getSessionState() {
        return isSessionActive;
    }

    /**
     * Every call also clears isSessionStarting, whether the new state is active or inactive.
     */
    public void setSessionState(boolean inSession) {
        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, "Setting Session state to " + inSession);
        isSessionActive = inSession;
        isSessionStarting = false;
    }
}
