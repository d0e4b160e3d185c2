/*
 * Sends the SDK's user, session, event and inbox calls to the server through Retrofit interfaces,
 * using an OkHttp client that adds an access token to each request. Most request methods first zip
 * the stored settings and current user data from the room manager into a request body or query
 * map. Some also zip in the FCM token, the last location, or the pending user actions and updates.
 * Some methods return a cold Observable for the caller to subscribe to; the others subscribe
 * themselves and pass the API result to the PulsateRequestObserver they are given. The two
 * interface fields are shared state that createRetrofit replaces at construction and again
 * whenever the server address or debug interceptor subject emits.
 */
package com.obvora.internal.data.network;

import android.annotation.SuppressLint;
import android.app.Application;
import android.location.Location;

import com.google.gson.Gson;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.entities.PulsateCustomEvent;
import com.obvora.internal.data.network.entities.request.PulsateLogoutBody;
import com.obvora.internal.data.network.entities.request.PulsateSetAliasBody;
import com.obvora.internal.data.network.entities.request.PulsateSetLocationTrackingBody;
import com.obvora.internal.data.network.entities.request.PulsateSetPrivacyBody;
import com.obvora.internal.data.network.entities.request.PulsateSetPushPreferencesBody;
import com.obvora.internal.data.network.entities.request.event.PulsateSendBeaconEventsBody;
import com.obvora.internal.data.network.entities.request.event.PulsateSendCustomEventsBody;
import com.obvora.internal.data.network.entities.request.event.PulsateSendGeofenceEventsBody;
import com.obvora.internal.data.network.entities.request.inbox.PulsateArchiveBody;
import com.obvora.internal.data.network.entities.request.inbox.PulsateCreateNewThreadBody;
import com.obvora.internal.data.network.entities.request.inbox.PulsateSendMessageBody;
import com.obvora.internal.data.network.entities.request.session.PulsateStartAndGetDataBody;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateUpdateDataBody;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxResponse;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateGetMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateMessageResponse;
import com.obvora.internal.data.network.entities.response.inbox.thread.PulsateCreateThreadResponse;
import com.obvora.internal.data.network.entities.response.session.PulsateGetDataResponse;
import com.obvora.internal.data.network.entities.response.session.PulsateStartAndGetDataResponse;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateInAppNotification;
import com.obvora.internal.data.network.interfaces.PulsateInboxApiInterface;
import com.obvora.internal.data.network.interfaces.PulsateUserApiInterface;
import com.obvora.internal.data.room.PulsateRoomManager;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.jobs.PulsateSendBeaconJob;
import com.obvora.internal.jobs.PulsateSendGeofenceJob;
import com.obvora.internal.messaging.fcm.PulsateFirebaseMessagingService;
import com.obvora.internal.util.PulsateConstants;
import com.obvora.internal.util.PulsateUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.altbeacon.beacon.Beacon;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton scope means the constructor, and with it the two subject subscriptions, runs once per
 * injector component rather than once per request.
 */
@Singleton
public class PulsateRequestManager {

    private final String TAG = PulsateRequestManager.class.getSimpleName();

    private final Application mApplication;
    private final PulsateRoomManager mPulsateRoomManager;
    private final PulsateUtils mPulsateUtils;
    /**
     * Comes only from mInterceptorSubject and is null until that subject emits; createRetrofit
     * attaches it as a network interceptor only when network logging is on.
     */
    private Interceptor mDebugInterceptor;
    /**
     * Reassigned by every createRetrofit call. Request methods read it when the request is
     * actually issued, inside onSuccess or flatMapObservable, so a call issued after a rebuild
     * uses the new client.
     */
    private PulsateUserApiInterface pulsateUserApiInterface;

    /**
     * Built from the same Retrofit instance and client as the user interface, so inbox calls get
     * the same token header, blacklist check and logging.
     */
    private PulsateInboxApiInterface pulsateInboxApiInterface;

    // Number of requests made in the current 10 second window
    private int last10secs = 0;

    /**
     * Dependencies come from the injector. The room manager supplies settings and user data for
     * every request body, and the utils object supplies the access token that the interceptor
     * adds.
     */
    @Inject
    public PulsateRequestManager(
            Application application,
            PulsateRoomManager pulsateRoomManager,
            PulsateUtils pulsateUtils
    ) {
        mApplication = application;
        mPulsateRoomManager = pulsateRoomManager;
        mPulsateUtils = pulsateUtils;
        // Runs before the subscriptions so that both interface fields are non-null before any
        // request method can run or any subject can trigger a rebuild.
        createRetrofit();

        // The rebuild happens on the main thread; the interface fields are plain references, so a
        // request started on another thread may still pick up the previous client.
        // Subscribed here and now: the subject keeps no value, so an address that the app hands on
        // while a subscription is still on its way to another thread would be lost.
        PulsateConstants.mServerAddressSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // The emitted string is ignored; createRetrofit reads
                        // PulsateConstants.HTTPS_PATH. The new address therefore has to be stored
                        // in that constant before the subject emits, or the rebuilt client keeps
                        // the old base URL.
                        createRetrofit();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Under the Rx contract an error ends this subscription, so after it later
                        // address changes would no longer rebuild the clients.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // The subject is subscribed on the io scheduler and observed on the main thread, the same
        // thread the address rebuild uses, so the two rebuild paths never run at the same time.
        PulsateConstants.mInterceptorSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Interceptor>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Interceptor interceptor) {
                        // Stored before the rebuild because createRetrofit reads the field while
                        // building the client; storing it afterwards would leave the new client
                        // with the previous interceptor.
                        mDebugInterceptor = interceptor;
                        createRetrofit();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As with the address subject, an error ends this subscription and later
                        // interceptors are no longer picked up.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Creates a fresh OkHttp client and Retrofit instance on each call and overwrites both
     * interface fields. Any interface reference copied out earlier keeps using the client it was
     * created with.
     */
    private void createRetrofit() {
        // The shared Gson instance drives the converter, so request bodies are serialised and
        // responses parsed with its settings.
        Gson gson = PulsateUtils.getGson();

        OkHttpClient.Builder okHttpClientBuilder;
        // Added first, so it sees the request as built by Retrofit, and the logging and counting
        // interceptors after it see the Authorization header it adds. When it short-circuits, none
        // of the later interceptors run and nothing is sent over the network.
        okHttpClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // Blocks the OkHttp calling thread until the token observable emits its first
                    // value, and this happens for every request. If that observable completes
                    // without a value, blockingFirst throws NoSuchElementException and the call
                    // fails.
                    String token = mPulsateUtils.generateApiAccessToken()
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .blockingFirst();
                    // Checked against the token just generated, so the check is repeated for every
                    // request rather than once per client.
                    if (mPulsateRoomManager.isAccessTokenBlacklisted(token)) {
                        // Retrofit treats any code outside 200 to 299 as unsuccessful. Callers
                        // using body-typed observables therefore receive an error instead of a
                        // value, and can tell this case apart by the code 600.
                        return new Response.Builder()
                                .code(600) // Custom code for this error
                                .protocol(Protocol.HTTP_2) // Set the protocol
                                .message("Apllication Access Token Blacklisted") // Set custom message
                                .body(ResponseBody.create(MediaType.get("text/html; charset=utf-8"), "")) // Empty body
                                .request(chain.request())
                                .build();
                    }
                    Request original = chain.request();
                    // header() replaces any Authorization value already on the request rather than
                    // adding a second one.
                    Request.Builder requestBuilder = original.newBuilder()
                            .header("Authorization", "Token token=" + token);
                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                });
        // The flag is read only while the client is being built. A change to it takes effect at
        // the next rebuild, which needs an address or interceptor emission.
        if (PulsateDebugLogs.LOG_NETWORK) {
            // BASIC level writes only the request and response lines, under the short network tag.
            // This gives a compact trace next to the full dump below.
            HttpLoggingInterceptor.Logger shortLogging = message -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_NETWORK, PulsateLogTag.PULSATE_NETWORK_MANAGER_SHORT, message);
            HttpLoggingInterceptor shortLoggingInterceptor = new HttpLoggingInterceptor(shortLogging);
            shortLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            okHttpClientBuilder.addInterceptor(shortLoggingInterceptor);

            // BODY level writes headers and full bodies, under the main network manager tag.
            HttpLoggingInterceptor.Logger bodyLogging = message -> PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_NETWORK, PulsateLogTag.PULSATE_NETWORK_MANAGER, message);
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(bodyLogging);
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            okHttpClientBuilder.addInterceptor(loggingInterceptor);

            // With no logger passed, this one writes through OkHttp's default platform logger
            // rather than PulsateDebugLogs.
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            okHttpClientBuilder.addInterceptor(interceptor);

            // As a network interceptor it runs only for requests that actually reach the network,
            // after all application interceptors. It never sees the blacklisted short-circuit
            // response.
            if (mDebugInterceptor != null) {
                okHttpClientBuilder.addNetworkInterceptor(mDebugInterceptor);
            }

            // Runs after the token check, so only requests that pass it are counted. It increments
            // last10secs once per call that reaches it.
            okHttpClientBuilder.addInterceptor(chain -> {
                last10secs++;
                return chain.proceed(chain.request());
            });
            // Resets the counter to zero every ten seconds on the main thread. For example,
            // requests at 2 s, 5 s and 9 s leave last10secs at 3 until the tick at 10 s sets it
            // back to 0.
            Observable.interval(10, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Long aLong) {
                            last10secs = 0;
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

        // The base URL comes from PulsateConstants.HTTPS_PATH at build time. Retrofit rejects a
        // base URL whose path does not end in "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PulsateConstants.HTTPS_PATH)
                .client(okHttpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        // Both interfaces are swapped in one after the other. They are plain fields, so a reader
        // on another thread may see one new and one old interface for a moment.
        pulsateUserApiInterface = retrofit.create(PulsateUserApiInterface.class);
        pulsateInboxApiInterface = retrofit.create(PulsateInboxApiInterface.class);
    }

    /**
     * Waits for settings, user data, FCM token and last location, builds a start-session body with
     * the apiCall flag, and switches to the API observable. The result is cold: nothing is read or
     * sent until the caller subscribes, and each subscription repeats the whole sequence. An error
     * from any source reaches the caller's onError and no request is made.
     */
    public Observable<PulsateStartAndGetDataResponse> startSessionGetData(boolean apiCall) {
        // Taken from the Dagger component at call time rather than injected. An error from this
        // Single fails the zip, so the session request is not sent without a location.
        Single<Location> locationSingle = Pulsate.mPulsateDaggerComponent
                .locationManager()
                .getLastLocation();

        return Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                PulsateFirebaseMessagingService.getFcmToken(),
                locationSingle,
                ((pulsateSettingsDbo, pulsateUserDataDbo, token, location) -> new PulsateStartAndGetDataBody(
                        mApplication,
                        pulsateSettingsDbo.guid,
                        pulsateUserDataDbo.alias,
                        token,
                        apiCall,
                        location
                ))
        )
                .flatMapObservable(body ->
                        pulsateUserApiInterface.startSessionGetData(body)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a query map from the stored guid, the given location and the alias, then sends it
     * with getData and forwards the result to the observer. Location must be non-null. A null
     * location throws inside the zip function, and that error only reaches the print in onError.
     */
    @SuppressLint("CheckResult")
    public void getData(Location location, PulsateRequestObserver<PulsateGetDataResponse> observer) {
        Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                ((pulsateSettingsDbo, pulsateUserDataDbo) -> {
                    Map<String, String> mapData = new HashMap<>();
                    mapData.put("guid", pulsateSettingsDbo.guid);
                    // Formats the coordinates as a bracketed pair using Java's default double
                    // formatting. For example, latitude 51.5 and longitude -0.12 give
                    // "[51.5,-0.12]".
                    mapData.put("current_location", "[" + location.getLatitude() + "," + location.getLongitude() + "]");
                    // The alias must be non-null for isEmpty. An empty alias leaves the key out of
                    // the map rather than sending an empty value.
                    if (!pulsateUserDataDbo.alias.isEmpty()) {
                        mapData.put("alias", pulsateUserDataDbo.alias);
                    }
                    return mapData;
                })
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Map<String, String> data) {
                        // The caller's observer is subscribed only here. It hears nothing unless
                        // the local zip succeeded.
                        pulsateUserApiInterface.getData(data)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(observer);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure reading settings or user data is only printed. The caller's
                        // observer is never subscribed, so it receives neither onSubscribe nor
                        // onError.
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Takes no alias argument and sends whatever alias is already stored in the current user data.
     * A new alias has to be persisted through the room manager before this call.
     */
    @SuppressLint("CheckResult")
    public void setAlias(PulsateRequestObserver<Object> subscriber) {
        Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                ((pulsateSettingsDbo, pulsateUserDataDbo) -> new PulsateSetAliasBody(
                        pulsateSettingsDbo.guid,
                        pulsateUserDataDbo.alias
                ))
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PulsateSetAliasBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(PulsateSetAliasBody body) {
                        // As in getData, the subscriber is attached only after the body is built,
                        // so a zip failure leaves it without any callback.
                        pulsateUserApiInterface.setAlias(body)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(subscriber);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * The events list is passed into the body as given, and the response is delivered to the
     * observer as an in-app notification.
     */
    @SuppressLint("CheckResult")
    public void sendCustomEvents(List<PulsateCustomEvent> events, PulsateRequestObserver<PulsateInAppNotification> subscriber) {
        Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                ((pulsateSettingsDbo, pulsateUserDataDbo) -> new PulsateSendCustomEventsBody(
                        pulsateSettingsDbo.guid,
                        pulsateUserDataDbo.alias,
                        events
                ))
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PulsateSendCustomEventsBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(PulsateSendCustomEventsBody body) {
                        pulsateUserApiInterface.sendCustomEvents(body)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(subscriber);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Zips six sources, including the pending user actions and updates, into an update body and
     * posts it with updateUser. The application comes from the Dagger component, not from
     * mApplication. Nothing in this method removes the sent actions or updates from storage.
     */
    @SuppressLint("CheckResult")
    public void updateUser(PulsateRequestObserver<Object> subscriber) {
        Single<Location> locationSingle = Pulsate.mPulsateDaggerComponent
                .locationManager()
                .getLastLocation();

        Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                mPulsateRoomManager.getUserActions(),
                mPulsateRoomManager.getUserUpdates(),
                PulsateFirebaseMessagingService.getFcmToken(),
                locationSingle,
                ((pulsateSettingsDbo, pulsateUserDataDbo, actions, updates, fcmToken, location) -> new PulsateUpdateDataBody(
                        Pulsate.mPulsateDaggerComponent.application(),
                        pulsateSettingsDbo.guid,
                        fcmToken,
                        pulsateUserDataDbo,
                        updates,
                        actions,
                        location
                ))
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PulsateUpdateDataBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(PulsateUpdateDataBody body) {
                        pulsateUserApiInterface.updateUser(body)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(subscriber);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Sends only the stored guid and alias. Any local clean-up after logout is left to the
     * observer passed in.
     */
    @SuppressLint("CheckResult")
    public void logoutCurrentUser(PulsateRequestObserver<Object> subscriber) {
        Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                ((pulsateSettingsDbo, pulsateUserDataDbo) -> new PulsateLogoutBody(pulsateSettingsDbo.guid, pulsateUserDataDbo.alias))
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PulsateLogoutBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(PulsateLogoutBody body) {
                        pulsateUserApiInterface.logoutCurrentUser(body)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(subscriber);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Builds the same update body as updateUser, from the same six sources, but posts it to the
     * end-session endpoint. It returns a cold Observable so the caller can chain on completion;
     * any source error reaches the caller.
     */
    public Observable<Object> endSessionUpdateData() {
        Single<Location> locationSingle = Pulsate.mPulsateDaggerComponent
                .locationManager()
                .getLastLocation();
        return Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                mPulsateRoomManager.getUserActions(),
                mPulsateRoomManager.getUserUpdates(),
                PulsateFirebaseMessagingService.getFcmToken(),
                locationSingle,
                (pulsateSettingsDbo, userData, action, update, token, location) -> new PulsateUpdateDataBody(
                        Pulsate.mPulsateDaggerComponent.application(),
                        pulsateSettingsDbo.guid,
                        token,
                        userData,
                        update,
                        action,
                        location
                )
        )
                .flatMapObservable(body ->
                        pulsateUserApiInterface.endSessionAndUpdateData(body)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The isEnabled flag is captured by the zip function and sent with the stored guid and alias.
     */
    @SuppressLint("CheckResult")
    public void setLocationSettings(boolean isEnabled, PulsateRequestObserver<Object> subscriber) {
        Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                ((pulsateSettingsDbo, pulsateUserDataDbo) -> new PulsateSetLocationTrackingBody(
                        pulsateSettingsDbo.guid,
                        pulsateUserDataDbo.alias,
                        isEnabled
                ))
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PulsateSetLocationTrackingBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(PulsateSetLocationTrackingBody body) {
                        pulsateUserApiInterface.setLocationSettings(body)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(subscriber);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Same pattern as setLocationSettings: the flag is captured into the body, and the result or
     * network error goes to the given observer.
     */
    @SuppressLint("CheckResult")
    public void setPushPreferences(boolean isEnabled, PulsateRequestObserver<Object> subscriber) {
        Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                ((pulsateSettingsDbo, pulsateUserDataDbo) -> new PulsateSetPushPreferencesBody(
                        pulsateSettingsDbo.guid,
                        pulsateUserDataDbo.alias,
                        isEnabled
                ))
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PulsateSetPushPreferencesBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(PulsateSetPushPreferencesBody body) {
                        pulsateUserApiInterface.setPushPreferences(body)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(subscriber);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * The privacy string is passed through unchanged. Any check of its value is left to the body
     * class or the server.
     */
    @SuppressLint("CheckResult")
    public void setPrivacy(String privacy, PulsateRequestObserver<Object> subscriber) {
        Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                ((pulsateSettingsDbo, pulsateUserDataDbo) -> new PulsateSetPrivacyBody(
                        pulsateSettingsDbo.guid,
                        pulsateUserDataDbo.alias,
                        privacy
                ))
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PulsateSetPrivacyBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(PulsateSetPrivacyBody body) {
                        pulsateUserApiInterface.setPrivacy(body)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(subscriber);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Hands the beacon and event to PulsateSendBeaconJob.scheduleJob instead of sending a request
     * now.
     */
    public void sendBeaconEventJob(
            Beacon beacon,
            String beaconEvent
    ) {
        PulsateSendBeaconJob.scheduleJob(beacon, beaconEvent);
    }

    /**
     * Unlike most calls, this passes the whole user data object into the body, not just the alias,
     * together with the beacon, event string and last location. The returned Observable is cold,
     * so nothing is sent until it is subscribed.
     */
    public Observable<Object> sendBeaconEvent(
            Beacon beacon,
            String beaconEvent
    ) {
        Single<Location> locationSingle = Pulsate.mPulsateDaggerComponent
                .locationManager()
                .getLastLocation();
        return Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                locationSingle,
                ((pulsateSettingsDbo, userData, location) -> new PulsateSendBeaconEventsBody(
                        pulsateSettingsDbo.guid,
                        userData,
                        beacon,
                        beaconEvent,
                        location
                ))
        )
                .flatMapObservable(body ->
                        pulsateUserApiInterface.sendBeaconEvents(body)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The geofence name goes to the job scheduler only. sendGeofenceEvent below takes just the id
     * and the event code.
     */
    public void sendGeofenceEventJob(
            String geofenceId,
            String geofenceName,
            int geofenceEvent
    ) {
        PulsateSendGeofenceJob.scheduleJob(geofenceId, geofenceName, geofenceEvent);
    }

    /**
     * Zips guid, alias and last location with the geofence id and integer event code into the
     * body. A location error fails the zip and the returned Observable, so no event is sent.
     */
    public Observable<Object> sendGeofenceEvent(
            String geofenceId,
            int geofenceEvent
    ) {
        Single<Location> locationSingle = Pulsate.mPulsateDaggerComponent
                .locationManager()
                .getLastLocation();

        return Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                locationSingle,
                ((pulsateSettingsDbo, pulsateUserDataDbo, location) -> new PulsateSendGeofenceEventsBody(
                        pulsateSettingsDbo.guid,
                        pulsateUserDataDbo.alias,
                        geofenceId,
                        geofenceEvent,
                        location
                ))
        )
                .flatMapObservable(body ->
                        pulsateUserApiInterface.sendGeofenceEvent(body)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the item id and type with guid and alias to the inbox archive endpoint. The result, or
     * a network error, goes to the given observer.
     */
    @SuppressLint("CheckResult")
    public void archiveInboxItem(String id, String type, PulsateRequestObserver<Object> subscriber) {
        Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                (pulsateSettingsDbo, pulsateUserDataDbo) -> new PulsateArchiveBody(
                        pulsateSettingsDbo.guid,
                        pulsateUserDataDbo.alias,
                        id,
                        type
                )
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PulsateArchiveBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(PulsateArchiveBody body) {
                        pulsateInboxApiInterface.archiveInboxItem(
                                body
                        )
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(subscriber);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Uses Observable.zip over the two Singles converted to Observables, then flatMaps into the
     * inbox call. Each subscription therefore sends one request for the given page.
     */
    public Observable<PulsateInboxResponse> getInbox(int page) {
        return Observable.zip(
                mPulsateRoomManager.getPulsateSettings().toObservable(),
                mPulsateRoomManager.getPulsateCurrentUserData().toObservable(),
                (pulsateSettingsDbo, pulsateUserDataDbo) -> {
                    Map<String, String> data = new HashMap<>();
                    data.put("guid", pulsateSettingsDbo.guid);
                    data.put("page", String.valueOf(page));
                    // Page 0 requests "0" items per page, and any other page requests 10. For
                    // example, page 3 sends page "3" and per_page "10", while page 0 sends page
                    // "0" and per_page "0".
                    data.put("per_page", page == 0 ? "0" : "10");
                    if (!pulsateUserDataDbo.alias.isEmpty()) {
                        data.put("alias", pulsateUserDataDbo.alias);
                    }
                    return data;
                }
        )
                .flatMap(body ->
                        pulsateInboxApiInterface.getInbox(
                                body
                        )
                                .delay(500, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches a single inbox item by id and type through the inbox interface.
     */
    @SuppressLint("CheckResult")
    public void getInboxItem(String id, String type, PulsateRequestObserver<PulsateInboxItem> subscriber) {
        // A null or empty id, or the value "-1", returns before anything is read or sent. The
        // subscriber then receives no callback at all.
        if (id == null || id.isEmpty() || id.equals("-1")) return;
        Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                (pulsateSettingsDbo, pulsateUserDataDbo) -> {
                    Map<String, String> data = new HashMap<>();
                    data.put("guid", pulsateSettingsDbo.guid);
                    // Keys use the bracketed form "item[guid]" and "item[type]" that the
                    // form-encoded query expects. The type is sent as given, even if null.
                    data.put("item[guid]", id);
                    data.put("item[type]", type);
                    if (!pulsateUserDataDbo.alias.isEmpty()) {
                        data.put("alias", pulsateUserDataDbo.alias);
                    }
                    return data;
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Map<String, String> body) {
                        pulsateInboxApiInterface.getInboxItem(
                                body
                        )
                                .delay(500, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(subscriber);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Calls the same inbox endpoint as getInbox but fixes page "1" and per_page "1", the smallest
     * non-empty page. It adds no delay to the response.
     */
    @SuppressLint("CheckResult")
    public void getUnreadMessages(PulsateRequestObserver<PulsateInboxResponse> subscriber) {
        Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                (pulsateSettingsDbo, pulsateUserDataDbo) -> {
                    Map<String, String> data = new HashMap<>();
                    data.put("guid", pulsateSettingsDbo.guid);
                    data.put("page", "1");
                    data.put("per_page", "1");
                    if (!pulsateUserDataDbo.alias.isEmpty()) {
                        data.put("alias", pulsateUserDataDbo.alias);
                    }
                    return data;
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Map<String, String> body) {
                        pulsateInboxApiInterface.getInbox(
                                body
                        )
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(subscriber);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Fetches the messages of one thread. The talks flag decides which id key the server receives.
     */
    @SuppressLint("CheckResult")
    public void getThreadMessages(boolean talks, String id, PulsateRequestObserver<PulsateGetMessageResponse> subscriber) {
        Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                (pulsateSettingsDbo, pulsateUserDataDbo) -> {
                    Map<String, String> data = new HashMap<>();
                    data.put("guid", pulsateSettingsDbo.guid);
                    // With talks true and id "abc", the map holds talk_guid=abc. With talks false
                    // it holds campaign_guid=abc; exactly one of the two keys is present.
                    if (talks) {
                        data.put("talk_guid", id);
                    } else {
                        data.put("campaign_guid", id);
                    }
                    if (!pulsateUserDataDbo.alias.isEmpty()) {
                        data.put("alias", pulsateUserDataDbo.alias);
                    }
                    return data;
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Map<String, String> body) {
                        pulsateInboxApiInterface.getThreadMessages(
                                body
                        )
                                .delay(500, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(subscriber);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Category, subject and content go into the new-thread body unchanged, with the stored guid
     * and alias. The created-thread response goes to the subscriber with no added delay.
     */
    @SuppressLint("CheckResult")
    public void sendNewThread(
            String category,
            String subject,
            String content,
            PulsateRequestObserver<PulsateCreateThreadResponse> subscriber
    ) {
        Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                (pulsateSettingsDbo, pulsateUserDataDbo) -> new PulsateCreateNewThreadBody(
                        pulsateSettingsDbo.guid,
                        pulsateUserDataDbo.alias,
                        category,
                        subject,
                        content
                )
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PulsateCreateNewThreadBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(PulsateCreateNewThreadBody body) {
                        pulsateInboxApiInterface.sendNewThread(
                                body
                        )
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(subscriber);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * The talks flag and id are passed into the message body as they are, so the body class
     * decides how a talk differs from a campaign thread.
     */
    @SuppressLint("CheckResult")
    public void sendMessage(boolean talks, String id, String messageText, PulsateRequestObserver<PulsateMessageResponse> subscriber) {
        Single.zip(
                mPulsateRoomManager.getPulsateSettings(),
                mPulsateRoomManager.getPulsateCurrentUserData(),
                (pulsateSettingsDbo, pulsateUserDataDbo) -> new PulsateSendMessageBody(
                        pulsateSettingsDbo.guid,
                        pulsateUserDataDbo.alias,
                        talks,
                        id,
                        messageText
                )
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PulsateSendMessageBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(PulsateSendMessageBody body) {
                        pulsateInboxApiInterface.sendMessage(
                                body
                        )
                                .delay(500, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(subscriber);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }
}
