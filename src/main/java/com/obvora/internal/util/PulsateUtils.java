/*
 * Holds shared helpers: it hashes an app id and key (from manifest meta-data, or from stored
 * settings when either is missing) into an access token, builds device UUIDs, configures a Gson
 * instance, and turns inbox feed clicks into call-to-action intents. A feed click flows from
 * handleFeedClick through getAttrs and getInAppEvents into handleCallToAction, which passes the
 * intent to PulsateCallToActionActivity.handleCTAClick. Instance methods use the injected
 * Application and PulsateRoomManager. Static methods reach the Application through
 * Pulsate.mPulsateDaggerComponent, so that component has to be set before they are called.
 */
package com.obvora.internal.util;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.entities.location.PulsateGeofence;
import com.obvora.internal.data.network.entities.request.updateuser.PulsateDeviceBody;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxFrontResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxAttrFrontResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxInAppEventResponse;
import com.obvora.internal.data.room.PulsateRoomManager;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.messaging.fcm.PulsateNotificationQuickReplyService;
import com.obvora.internal.messaging.fcm.notification.PulsateNotification;
import com.obvora.internal.util.gson.PulsateGeofenceDeserializer;
import com.obvora.internal.util.gson.PulsateInboxItemDeserializer;
import com.obvora.internal.util.gson.PulsateInboxItemSerializer;
import com.obvora.internal.util.gson.PulsateJsonNullableAdapter;
import com.obvora.internal.util.gson.PulsateNotificationDeserializer;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PulsateUtils {

    public static final String TAG = "PulsateUtils";
    /**
     * Supplies the package manager for reading meta-data and is the context handed to
     * call-to-action handling.
     */
    final Application mApplication;
    /**
     * Source of the stored settings used as the fallback credentials, and the store that user
     * actions are written to.
     */
    private final PulsateRoomManager mPulsateRoomManager;

    /**
     * Constructor
     *
     * @param application Application
     * @param PulsateRoomManager Room manager
     *
     * Injected constructor
     */
    @Inject
    public PulsateUtils(final Application application, final PulsateRoomManager pulsateRoomManager) {
        mApplication = application;
        mPulsateRoomManager = pulsateRoomManager;
        createGUID();
    }

    /**
     * @return Observable String with "sha256(appid+apikey)" hex string
     */
    public Observable<String> generateApiAccessToken() {
        // Each subscription reads the settings again, then emits one hex string and completes.
        return Observable.create(emitter -> {
            mPulsateRoomManager.getPulsateSettings().subscribe(new SingleObserver<PulsateSettingsDBO>() {
                // The Disposable is not kept, so the settings read cannot be cancelled from here.
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
                    String sha256 = "";
                    try {
                        ApplicationInfo ai = mApplication.getPackageManager()
                                .getApplicationInfo(mApplication.getPackageName(), PackageManager.GET_META_DATA);
                        // If the manifest has no meta-data bundle at all, metaData is null and both
                        // values are treated as missing.
                        String pulsateAppId =  ai.metaData != null ? ai.metaData.getString("PulsateAppId") : null;
                        String pulsateApiKey = ai.metaData != null ? ai.metaData.getString("PulsateAppKey") : null;

                        // If either manifest value is missing, both come from the stored settings,
                        // so the two values never mix sources.
                        if(pulsateAppId == null || pulsateApiKey == null ) {
                            pulsateAppId = pulsateSettingsDBO.appId;
                            pulsateApiKey = pulsateSettingsDBO.apiKey;
                        }

                        MessageDigest digest = MessageDigest.getInstance("SHA-256");
                        // The two values are joined with no separator, so an id "ab" with key "c"
                        // hashes the same text as id "a" with key "bc".
                        digest.update(String.format("%s%s", pulsateAppId, pulsateApiKey).getBytes());
                        byte[] shaData = digest.digest();
                        StringBuilder sb = new StringBuilder();

                        for (byte b : shaData) {
                            // Adding 0x100 keeps every byte at three hex digits, and the leading
                            // "1" is then dropped: byte 0x0a gives 266, then "10a", then "0a".
                            // Byte -1 gives 511, then "1ff", then "ff". The 32 digest bytes give
                            // 64 characters.
                            sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
                        }

                        sha256 = sb.toString();

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        throw new IllegalArgumentException("PackageManager.NameNotFoundException", e.getCause());
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                        throw new IllegalArgumentException("NoSuchAlgorithmException", e.getCause());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        throw new IllegalStateException("PULSATE_APP_KEY or PULSATE_APP_ID was not found in Manifest.xml file", e.getCause());
                    }

                    emitter.onNext(sha256);
                    emitter.onComplete();
                }

                @Override
                public void onError(Throwable e) {
                    // A failure to load the settings is passed on unchanged to the Observable's
                    // subscriber.
                    emitter.onError(e);
                }


            });

        });
    }

    /**
     * Builds a device-derived UUID from the serial number, the Android ID and the app label.
     */

    private static UUID createOldGUID() {

        // Unlike the instance methods, this static method gets the Application from the Dagger
        // component rather than through injection.
        Application application = Pulsate.mPulsateDaggerComponent.application();

        final String deviceId = Build.SERIAL;
        final String androidId = android.provider.Settings.Secure.getString(
                application.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID
        );
        // The app's label string resource serves as the third input.
        final String pseudoId = application.getString(application.getApplicationInfo().labelRes);

        // Long-Based UUID
        // Input Strings get converted to their 32-bit Int Hashcodes
        // Int to Long is Safe
        return new UUID(
                androidId.hashCode() + deviceId.hashCode() + pseudoId.hashCode(),
                (long)deviceId.hashCode() << 32 | androidId.hashCode()
        );
    }

    /**
     * On API 28 and later each call returns a new random UUID. On older devices the value is built
     * from device values, so repeated calls give the same string.
     */
    public static String createGUID() {
        UUID uuid;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            uuid = UUID.randomUUID();
        } else {
            uuid = createOldGUID();
        }

        return uuid.toString();
    }

    /**
     * Hashes a fixed text with SHA-256 and returns it as 64 lowercase hex digits in a new builder
     * on each call, so callers can use or clear it without affecting later calls.
     */
    public static StringBuilder getDatabaseSecretBuilder() {
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(String.format("%s%s", (String.valueOf(229895530) + ""), "PeOFmwjrAf").getBytes());
            byte[] shaData = digest.digest();

            for (byte b : shaData) {
                // Uses the same zero-padded two-digit hex encoding as generateApiAccessToken.
                hexString.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("NoSuchAlgorithmExceptions", e.getCause());
        } catch (NullPointerException e) {
            e.printStackTrace();
            throw new IllegalStateException("getDatabaseSecretBuilder failed");
        }

        return hexString;
    }

    public static Gson getGson() {
        return new GsonBuilder()
                .registerTypeAdapter(PulsateGeofence.class, new PulsateGeofenceDeserializer())
                .registerTypeAdapter(PulsateInboxItem.class, new PulsateInboxItemDeserializer())
                .registerTypeAdapter(PulsateInboxItem.class, new PulsateInboxItemSerializer())
                .registerTypeAdapter(PulsateNotification.class, new PulsateNotificationDeserializer())
                .registerTypeAdapter(PulsateDeviceBody.class, new PulsateJsonNullableAdapter())
                .serializeNulls()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
    }

    /**
     * Takes the first character of each space-separated word and keeps its case: "Ada  Lovelace"
     * splits into "Ada", "", "Lovelace", and the empty piece is skipped, giving "AL". A null input
     * throws.
     */
    public static String getInitials(String str) {
        if (str.isEmpty()) return "";

        String[] words = str.split(" ");
        String initials = "";

        for (String word : words) {
            if (!word.isEmpty())
                initials += word.substring(0, 1);
        }

        return initials;
    }

    /**
     * Targets the quick-reply service and carries the campaign guid and action under the extra
     * keys "guid" and "d".
     */
    public static Intent getCallToActionService(Context context, String campaignGuid, String action) {
        Intent serviceIntent = new Intent(context, PulsateNotificationQuickReplyService.class);
        serviceIntent.putExtra("guid", campaignGuid);
        serviceIntent.putExtra("d", action);
        return serviceIntent;
    }

    /**
     * Android treats PendingIntents whose intents differ only in extras as the same one, so
     * requestCode tells apart intents for different campaigns. The flag is passed to
     * PendingIntent.getActivity unchanged.
     */
    public static PendingIntent createCallToActionPendingIntent(
            PulsateCallToActionActivity.CTAOrigin ctaOrigin,
            String campaignGuid,
            String expiry,
            String destination,
            String destinationType,
            List<String> inAppEventList,
            int requestCode,
            int flag
    ) {
        Context context = Pulsate.mPulsateDaggerComponent.application();
        Intent intent = PulsateCallToActionActivity.getIntent(
                ctaOrigin,
                campaignGuid,
                expiry,
                destination,
                destinationType,
                inAppEventList
        );
        return PendingIntent.getActivity(context, requestCode, intent, flag);
    }

    /**
     * Builds the same intent as createCallToActionPendingIntent but handles it immediately, with
     * no activity and the Application as context.
     */
    public void handleCallToAction(
            PulsateCallToActionActivity.CTAOrigin ctaOrigin,
            String campaignGuid,
            String expiry,
            String destination,
            String destinationType,
            List<String> inAppEventList
    ) {
        Intent intent = PulsateCallToActionActivity.getIntent(
                ctaOrigin,
                campaignGuid,
                expiry,
                destination,
                destinationType,
                inAppEventList
        );
        PulsateCallToActionActivity.handleCTAClick(null, mApplication, intent);
    }

    /**
     * Card clicks choose their target by destinationIndex, and an index outside
     * PulsateCardDestination does nothing. Talk items always open "thread". Any other item type is
     * ignored. Every route passes "0" as the expiry.
     */
    public void handleFeedClick(PulsateInboxItem item, int destinationIndex) {
        if (item instanceof PulsateInboxItemCard) {
            PulsateInboxItemCard pulsateInboxItemCard = (PulsateInboxItemCard) item;
            PulsateInboxAttrFrontResponse attrs = getAttrs(pulsateInboxItemCard);

            if (destinationIndex == PulsateCardDestination.VIEW_MORE) {
                // Only the view-more route needs the card's call-to-action attributes, and without
                // them the click is dropped.
                if (attrs == null) return;
                handleCallToAction(PulsateCallToActionActivity.CTAOrigin.CUSTOM_CARD, pulsateInboxItemCard.campaignGuid, "0", attrs.destination, attrs.destinationType, getInAppEvents(attrs));
            } else if (destinationIndex == PulsateCardDestination.REPLY) {
                handleCallToAction(PulsateCallToActionActivity.CTAOrigin.CUSTOM_CARD, pulsateInboxItemCard.campaignGuid, "0", "card_thread", "card_thread", new ArrayList<>());
            } else if (destinationIndex == PulsateCardDestination.CARD) {
                handleCallToAction(PulsateCallToActionActivity.CTAOrigin.CUSTOM_CARD, pulsateInboxItemCard.campaignGuid, "0", "card", "card", new ArrayList<>());
            }
        } else if (item instanceof PulsateInboxItemTalk) {
            PulsateInboxItemTalk pulsateInboxItemTalk = (PulsateInboxItemTalk) item;
            handleCallToAction(PulsateCallToActionActivity.CTAOrigin.CUSTOM_CARD, pulsateInboxItemTalk.guid, "0", "thread", "thread", new ArrayList<>());
        }
    }

    /**
     * Scans every front element and keeps the last one whose type is "call_to_action", then
     * returns that element's first attribute entry. It returns null if front is null or nothing
     * matches.
     */
    private PulsateInboxAttrFrontResponse getAttrs(PulsateInboxItemCard card) {
        if (card.front == null)
            return null;

        PulsateInboxFrontResponse firstElement = null;
        for (int i = 0; i < card.front.size() ; i++) {
            PulsateInboxFrontResponse pulsateInboxFrontResponse = card.front.get(i);

            if (pulsateInboxFrontResponse.type.equals("call_to_action"))
                firstElement = pulsateInboxFrontResponse;
        }

        if (firstElement == null)
            return null;

        return firstElement.attrs.get(0);
    }

    /**
     * Copies each event's value in order. A null event list gives an empty list, so callers never
     * receive null.
     */
    private List<String> getInAppEvents(PulsateInboxAttrFrontResponse attrs) {
        List<PulsateInboxInAppEventResponse> inAppEvents = attrs.inAppEvents;
        List<String> inAppList = new ArrayList<>();

        if (inAppEvents != null) {
            for (int i = 0; i < inAppEvents.size(); i++) {
                inAppList.add(inAppEvents.get(i).value);
            }
        }

        return inAppList;
    }

    /**
     * Returns the Completable from PulsateRoomManager.insertUserAction, so nothing is stored until
     * it is subscribed.
     */
    public Completable saveUserAction(String guid, String action, Long occurredAt) {
        // A null guid throws here; an empty one is turned into an error Completable.
        if(guid.isEmpty())
            return Completable.error(new Throwable("saveUserAction failed. Guid is empty."));

        // The occurredAt time is stored as text, and a null occurredAt is stored as "null".
        return mPulsateRoomManager.insertUserAction(guid, action, occurredAt + "");
    }

    /**
     * Index values that callers pass to handleFeedClick to pick a card route.
     */
    public class PulsateCardDestination {
        public static final int VIEW_MORE = 0;
        public static final int REPLY = 1;
        public static final int CARD = 2;
    }

}
