/*
 * Moves the SDK's older key-value data out of the app's default SharedPreferences into the
 * database behind PulsateDataManager, so that it only has to happen once. The single shared
 * instance opens the preferences when it is built. migrateSharedPreferencesToDatabase checks a
 * done-flag first. It then copies settings and the current alias through two SingleObserver
 * callbacks, stores polygon geofences parsed from JSON, and walks every stored key to rebuild
 * inbox, message and per-alias user records. Keys it migrates are queued for removal, and the
 * done-flag goes into the final editor so that later calls return early.
 */
package com.obvora.internal.data.preferences;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obvora.internal.Pulsate;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.entities.location.PulsatePolygonalGeofence;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.data.room.user.models.PulsateCurrentUserDBO;
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;
import com.obvora.internal.util.PulsateUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads only the default preferences and passes data on to PulsateDataManager. The only writes it
 * makes to the preferences are key removals and the done-flag.
 */
public class PulsateSharedPreferences {
    /**
     * Built during class initialisation, and the constructor reads Pulsate.mPulsateDaggerComponent
     * straight away. That component must therefore already be set the first time any member of
     * this class is used.
     */
    private static PulsateSharedPreferences ourInstance = new PulsateSharedPreferences();

    /**
     * Context taken from the Dagger component; it is used only to open the default preferences
     * below.
     */
    private final Application mApplication;
    /**
     * The app's default preferences file, where the older keys live. Every read, removal and flag
     * write in the migration goes through it.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Returns the shared instance. There is no lazy creation or locking because the field is
     * assigned once, at class load.
     */
    public static PulsateSharedPreferences getInstance() {
        return ourInstance;
    }

    private PulsateSharedPreferences() {
        mApplication = Pulsate.mPulsateDaggerComponent.application();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mApplication);
    }

    /**
     * Runs the migration at most once per preferences file. The flag checked first is only written
     * at the very end, in the same apply() as the removals from the polygon and user-data passes.
     * If anything throws before that point, neither the flag nor those removals are committed, and
     * the next call starts over.
     */
    public void migrateSharedPreferencesToDatabase() {
        // A missing flag reads as false, so an install that never had the older keys still runs
        // through every pass once and then sets the flag.
        if (mSharedPreferences.getBoolean("PulsatePreferencesMigrated", false)){
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION, PulsateLogTag.PULSATE_MANAGER,
                    "Preferences already migrated to Database");
            return;
        }

        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION, PulsateLogTag.PULSATE_MANAGER,
                "Migration from SharedPreferences to Database starting");

        // Fetched from the Dagger component rather than kept in a field. Both anonymous observers
        // below capture it.
        PulsateDataManager dataManager = Pulsate.mPulsateDaggerComponent.dataManager();

        // The settings record is fetched first, and present keys are copied into the object the
        // Single emits. Nothing in this method waits for this callback before moving on to the
        // later passes.
        dataManager.getPulsateSettings().subscribe(new SingleObserver<PulsateSettingsDBO>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(PulsateSettingsDBO pulsateSettingsDBO) {
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION, PulsateLogTag.PULSATE_MANAGER,
                        "Migrating PulsateSettingsDBO starting");

                // A separate editor from the one used later in the method. It is applied at the
                // end of this callback on its own, so these removals are committed whether or not
                // the rest of the migration finishes.
                SharedPreferences.Editor editor = mSharedPreferences.edit();

                // Each key is read only when present, so the default passed to the getter is never
                // the value used. A missing key leaves the record's existing field as it was.
                if (mSharedPreferences.contains("sessionStart")) {
                    pulsateSettingsDBO.sessionStart = mSharedPreferences.getBoolean("sessionStart", false);
                    editor.remove("sessionStart");
                }

                if (mSharedPreferences.contains("PulsateAppId")) {
                    pulsateSettingsDBO.appId = mSharedPreferences.getString("PulsateAppId", "");
                    editor.remove("PulsateAppId");
                }

                if (mSharedPreferences.contains("PulsateApiKey")) {
                    pulsateSettingsDBO.apiKey = mSharedPreferences.getString("PulsateApiKey", "");
                    editor.remove("PulsateApiKey");
                }

                if (mSharedPreferences.contains("PulsateFcmToken")) {
                    pulsateSettingsDBO.fcmToken = mSharedPreferences.getString("PulsateFcmToken", "");
                    editor.remove("PulsateFcmToken");
                }

                if (mSharedPreferences.contains("PulsateInAppDuration")) {
                    // As above, the contains check means the 12 is not what ends up in the record.
                    pulsateSettingsDBO.inAppDuration = mSharedPreferences.getInt("PulsateInAppDuration", 12);
                    editor.remove("PulsateInAppDuration");
                }

                if (mSharedPreferences.contains("PulsateNewThreadButtonEnabled")) {
                    pulsateSettingsDBO.isNewThreadBtnEnabled = mSharedPreferences.getBoolean("PulsateNewThreadButtonEnabled", true);
                    editor.remove("PulsateNewThreadButtonEnabled");
                }

                if (mSharedPreferences.contains("PulsateUseInitialsForUserAvatar")) {
                    pulsateSettingsDBO.useInitialsForUserAvatar = mSharedPreferences.getBoolean("PulsateUseInitialsForUserAvatar", true);
                    editor.remove("PulsateUseInitialsForUserAvatar");
                }

                if (mSharedPreferences.contains("PulsateInboxRightBtnEnabled")) {
                    pulsateSettingsDBO.isInboxRightBtnEnabled = mSharedPreferences.getBoolean("PulsateInboxRightBtnEnabled", true);
                    editor.remove("PulsateInboxRightBtnEnabled");
                }

                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background.
                editor.apply();

                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION, PulsateLogTag.PULSATE_MANAGER,
                        pulsateSettingsDBO.toString());

                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION, PulsateLogTag.PULSATE_MANAGER,
                        "Migrating PulsateSettingsDBO finished");
            }

            @Override
            public void onError(Throwable e) {
                // On failure these settings keys stay in the preferences. The done-flag is still
                // written at the end of the method, though, so a later call returns early and does
                // not retry them.
                e.printStackTrace();

                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION, PulsateLogTag.PULSATE_MANAGER,
                        "Migrating PulsateSettingsDBO error - " + e.getMessage());
            }
        });

        // Only the alias is carried over into the current-user record. The other fields of the
        // emitted object are left as they arrived.
        dataManager.getPulsateCurrentUser().subscribe(new SingleObserver<PulsateCurrentUserDBO>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(PulsateCurrentUserDBO pulsateCurrentUserDBO) {
                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION, PulsateLogTag.PULSATE_MANAGER,
                        "Migrating PulsateCurrentUserDBO starting");

                // Its own editor again, applied inside this callback independently of the final
                // one.
                SharedPreferences.Editor editor = mSharedPreferences.edit();

                if (mSharedPreferences.contains("PulsateAlias")) {
                    pulsateCurrentUserDBO.alias = mSharedPreferences.getString("PulsateAlias", "");
                    // Set as the current user, which is written when the app stops. With no row
                    // yet, the user read here is a new one that the SDK doesn't keep.
                    dataManager.setCurrentUser(pulsateCurrentUserDBO.alias).subscribe(() -> {}, Throwable::printStackTrace);
                    // Queued without waiting for setCurrentUser to finish. Errors from that call
                    // are only printed, so they do not keep the key in place.
                    editor.remove("PulsateAlias");
                }

                editor.apply();

                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION, PulsateLogTag.PULSATE_MANAGER,
                        pulsateCurrentUserDBO.toString());

                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION, PulsateLogTag.PULSATE_MANAGER,
                        "Migrating PulsateCurrentUserDBO finished");
            }

            @Override
            public void onError(Throwable e) {
                // As with the settings, a failure here leaves the alias key behind while the flag
                // is still set later.
                e.printStackTrace();

                PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION, PulsateLogTag.PULSATE_MANAGER,
                        "Migrating PulsateCurrentUserDBO error - " + e.getMessage());
            }
        });

        // This editor gathers every removal from the polygon and user-data passes, plus the
        // done-flag. It is applied once, at the very end.
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        // All polygons are kept as one JSON array string under this single key.
        if (mSharedPreferences.contains("polygonal_geofences")) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION, PulsateLogTag.PULSATE_MANAGER,
                    "Migrating Polygons starting");

            String polygonStr = mSharedPreferences.getString("polygonal_geofences", "");

            // Gson parses the string into a PulsatePolygonalGeofence array, and Arrays.asList
            // wraps it as a fixed-size list view for insertPolygonGeofences.
            dataManager.insertPolygonGeofences(Arrays.asList(PulsateUtils.getGson().fromJson(polygonStr, PulsatePolygonalGeofence[].class)));

            // Only queued here; the key disappears when the final apply() runs.
            editor.remove("polygonal_geofences");

            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION, PulsateLogTag.PULSATE_MANAGER,
                    polygonStr);

            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION, PulsateLogTag.PULSATE_MANAGER,
                    "Migrating Polygons finished");
        }

        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION, PulsateLogTag.PULSATE_MANAGER,
                "Migrating PulsateUserDataDBO starting");

        // Keyed by alias so that several keys for one alias (names, email, flags and so on) fill a
        // single record rather than several. Every record is inserted together after the loop.
        Map<String, PulsateUserDataDBO> mapDBOS = new HashMap<>();

        // getAll() returns a snapshot map, so queuing removals on the editor inside the loop does
        // not disturb the iteration. Per-alias keys are the alias followed by a marker. Each block
        // uses contains, so a key is handled by every block whose marker it holds.
        for (Map.Entry<String, ?> entry : mSharedPreferences.getAll().entrySet()) {
            if (entry.getKey().contains("GET_INBOX")) {
                // split takes a regex, but the marker has no special characters. "bobGET_INBOX"
                // gives ["bob"]. A key that is exactly "GET_INBOX" gives an empty array, because
                // trailing empty strings are dropped, so the length check skips it and the key is
                // only removed. "GET_INBOXx" gives ["", "x"], making the alias the empty string.
                String[] split = entry.getKey().split("GET_INBOX");
                if (split.length > 0) {
                    String alias = split[0];
                    String inboxData = mSharedPreferences.getString(entry.getKey(), "");

                    // The stored string is handed over unchanged; its format is not checked here.
                    dataManager.insertInbox(alias, inboxData);

                    // An alias that has an inbox but no profile keys still gets a user record,
                    // with only the alias set.
                    if (!mapDBOS.containsKey(alias)) {
                        PulsateUserDataDBO dbo = new PulsateUserDataDBO("");
                        dbo.alias = alias;

                        mapDBOS.put(alias, dbo);
                    }

                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION, PulsateLogTag.PULSATE_MANAGER,
                            "Migrating " + alias + " Inbox starting");

                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION, PulsateLogTag.PULSATE_MANAGER,
                            "Inbox - " + inboxData);

                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION, PulsateLogTag.PULSATE_MANAGER,
                            "Migrating " + alias + " Inbox finished");
                }

                // Removed whether or not an alias could be taken from the key.
                editor.remove(entry.getKey());
            }

            if (entry.getKey().contains("GET_MESSAGES")) {
                // "bobGET_MESSAGES42" splits to ["bob", "42"], giving alias "bob" and talk id
                // "42"; the alias comes first and the talk id second.
                String[] split = entry.getKey().split("GET_MESSAGES");
                if (split.length > 0) {
                    String alias = split[0];
                    String talkId = split[1];
                    String messagesData = mSharedPreferences.getString(entry.getKey(), "");

                    // The talk id comes before the alias here, the reverse of the order the key
                    // holds them in.
                    dataManager.insertMessages(talkId, alias, messagesData);

                    if (!mapDBOS.containsKey(alias)) {
                        PulsateUserDataDBO dbo = new PulsateUserDataDBO("");
                        dbo.alias = alias;

                        mapDBOS.put(alias, dbo);
                    }

                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION, PulsateLogTag.PULSATE_MANAGER,
                            "Migrating " + alias + " Messages for talk " + talkId + " starting");

                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION, PulsateLogTag.PULSATE_MANAGER,
                            "Messages - " + messagesData);

                    PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION, PulsateLogTag.PULSATE_MANAGER,
                            "Migrating " + alias + " Messages for talk " + talkId + " finished");
                }

                // Queued for removal in every case, just as the inbox keys are.
                editor.remove(entry.getKey());
            }

            // This key is only dropped; its value is not carried into any record.
            if (entry.getKey().contains("PulsateMicrofencingEnabled")) {
                editor.remove(entry.getKey());
            }

            if (entry.getKey().contains("PulsateFirstname")) {
                // "bobPulsateFirstname" splits to ["bob"], so the alias is "bob". The same split
                // rule, and the same empty-array case for a bare marker, applies to every profile
                // block below.
                String[] split = entry.getKey().split("PulsateFirstname");
                if (split.length > 0) {
                    String alias = split[0];
                    String firstname = mSharedPreferences.getString(entry.getKey(), "");

                    // The first key seen for an alias creates its record, and later keys reuse
                    // that record to set one more field. Because getAll() order is not fixed,
                    // fields may arrive in any order, but each one sets a different field, so the
                    // final record is the same.
                    if (!mapDBOS.containsKey(alias)) {
                        PulsateUserDataDBO dbo = new PulsateUserDataDBO("");
                        dbo.alias = alias;
                        dbo.firstName = firstname;

                        mapDBOS.put(alias, dbo);
                    } else {
                        // Reuses the record created by an earlier block; the put that follows
                        // stores the same object back under the same alias.
                        PulsateUserDataDBO dbo = mapDBOS.get(alias);
                        if (dbo != null) {
                            dbo.alias = alias;
                            dbo.firstName = firstname;
                        }
                        mapDBOS.put(alias, dbo);
                    }
                }

                editor.remove(entry.getKey());
            }

            if (entry.getKey().contains("PulsateLastname")) {
                String[] split = entry.getKey().split("PulsateLastname");
                if (split.length > 0) {
                    String alias = split[0];
                    String lastname = mSharedPreferences.getString(entry.getKey(), "");

                    if (!mapDBOS.containsKey(alias)) {
                        PulsateUserDataDBO dbo = new PulsateUserDataDBO("");
                        dbo.alias = alias;
                        dbo.lastName = lastname;

                        mapDBOS.put(alias, dbo);
                    } else {
                        PulsateUserDataDBO dbo = mapDBOS.get(alias);
                        if (dbo != null) {
                            dbo.alias = alias;
                            dbo.lastName = lastname;
                        }
                        mapDBOS.put(alias, dbo);
                    }
                }

                editor.remove(entry.getKey());
            }

            if (entry.getKey().contains("PulsateEmail")) {
                // Same merge pattern as above, here filling the email field.
                String[] split = entry.getKey().split("PulsateEmail");
                if (split.length > 0) {
                    String alias = split[0];
                    String email = mSharedPreferences.getString(entry.getKey(), "");

                    if (!mapDBOS.containsKey(alias)) {
                        PulsateUserDataDBO dbo = new PulsateUserDataDBO("");
                        dbo.alias = alias;
                        dbo.email = email;

                        mapDBOS.put(alias, dbo);
                    } else {
                        PulsateUserDataDBO dbo = mapDBOS.get(alias);
                        if (dbo != null) {
                            dbo.alias = alias;
                            dbo.email = email;
                        }
                        mapDBOS.put(alias, dbo);
                    }
                }

                editor.remove(entry.getKey());
            }

            if (entry.getKey().contains("PulsateAvatar")) {
                // Same merge pattern, filling the avatar field from a stored string.
                String[] split = entry.getKey().split("PulsateAvatar");
                if (split.length > 0) {
                    String alias = split[0];
                    String avatar = mSharedPreferences.getString(entry.getKey(), "");

                    if (!mapDBOS.containsKey(alias)) {
                        PulsateUserDataDBO dbo = new PulsateUserDataDBO("");
                        dbo.alias = alias;
                        dbo.avatar = avatar;

                        mapDBOS.put(alias, dbo);
                    } else {
                        PulsateUserDataDBO dbo = mapDBOS.get(alias);
                        if (dbo != null) {
                            dbo.alias = alias;
                            dbo.avatar = avatar;
                        }
                        mapDBOS.put(alias, dbo);
                    }
                }

                editor.remove(entry.getKey());
            }

            if (entry.getKey().contains("PulsateGender")) {
                String[] split = entry.getKey().split("PulsateGender");
                if (split.length > 0) {
                    String alias = split[0];
                    String gender = mSharedPreferences.getString(entry.getKey(), "");

                    if (!mapDBOS.containsKey(alias)) {
                        PulsateUserDataDBO dbo = new PulsateUserDataDBO("");
                        dbo.alias = alias;
                        dbo.gender = gender;

                        mapDBOS.put(alias, dbo);
                    } else {
                        PulsateUserDataDBO dbo = mapDBOS.get(alias);
                        if (dbo != null) {
                            dbo.alias = alias;
                            dbo.gender = gender;
                        }
                        mapDBOS.put(alias, dbo);
                    }
                }

                editor.remove(entry.getKey());
            }

            if (entry.getKey().contains("PulsateAge")) {
                String[] split = entry.getKey().split("PulsateAge");
                if (split.length > 0) {
                    String alias = split[0];
                    // Age is read with getString, so it reaches the record as text, not a number.
                    String age = mSharedPreferences.getString(entry.getKey(), "");

                    if (!mapDBOS.containsKey(alias)) {
                        PulsateUserDataDBO dbo = new PulsateUserDataDBO("");
                        dbo.alias = alias;
                        dbo.age = age;

                        mapDBOS.put(alias, dbo);
                    } else {
                        PulsateUserDataDBO dbo = mapDBOS.get(alias);
                        if (dbo != null) {
                            dbo.alias = alias;
                            dbo.age = age;
                        }
                        mapDBOS.put(alias, dbo);
                    }
                }

                editor.remove(entry.getKey());
            }

            if (entry.getKey().contains("PulsatePrivacy")) {
                String[] split = entry.getKey().split("PulsatePrivacy");
                if (split.length > 0) {
                    String alias = split[0];
                    // Boolean flags pass true as the default. Because the key is known to exist,
                    // the stored value is what is actually read.
                    boolean isPrivate = mSharedPreferences.getBoolean(entry.getKey(), true);

                    if (!mapDBOS.containsKey(alias)) {
                        PulsateUserDataDBO dbo = new PulsateUserDataDBO("");
                        dbo.alias = alias;
                        dbo.privacy = isPrivate;

                        mapDBOS.put(alias, dbo);
                    } else {
                        PulsateUserDataDBO dbo = mapDBOS.get(alias);
                        if (dbo != null) {
                            dbo.alias = alias;
                            dbo.privacy = isPrivate;
                        }
                        mapDBOS.put(alias, dbo);
                    }
                }

                editor.remove(entry.getKey());
            }

            if (entry.getKey().contains("PulsateIsUserAuthorized")) {
                String[] split = entry.getKey().split("PulsateIsUserAuthorized");
                if (split.length > 0) {
                    String alias = split[0];
                    // Same boolean pattern, setting isAuthorized on the alias's record.
                    boolean isAuthorized = mSharedPreferences.getBoolean(entry.getKey(), true);

                    if (!mapDBOS.containsKey(alias)) {
                        PulsateUserDataDBO dbo = new PulsateUserDataDBO("");
                        dbo.alias = alias;
                        dbo.isAuthorized = isAuthorized;

                        mapDBOS.put(alias, dbo);
                    } else {
                        PulsateUserDataDBO dbo = mapDBOS.get(alias);
                        if (dbo != null) {
                            dbo.alias = alias;
                            dbo.isAuthorized = isAuthorized;
                        }
                        mapDBOS.put(alias, dbo);
                    }
                }

                editor.remove(entry.getKey());
            }

            if (entry.getKey().contains("PulsateLocationEnabled")) {
                String[] split = entry.getKey().split("PulsateLocationEnabled");
                if (split.length > 0) {
                    String alias = split[0];
                    // The location, geofence, beacon, in-app and push flags below all repeat this
                    // shape, each setting its own field.
                    boolean isLocationEnabled = mSharedPreferences.getBoolean(entry.getKey(), true);

                    if (!mapDBOS.containsKey(alias)) {
                        PulsateUserDataDBO dbo = new PulsateUserDataDBO("");
                        dbo.alias = alias;
                        dbo.isLocationEnabled = isLocationEnabled;

                        mapDBOS.put(alias, dbo);
                    } else {
                        PulsateUserDataDBO dbo = mapDBOS.get(alias);
                        if (dbo != null) {
                            dbo.alias = alias;
                            dbo.isLocationEnabled = isLocationEnabled;
                        }
                        mapDBOS.put(alias, dbo);
                    }
                }

                editor.remove(entry.getKey());
            }

            if (entry.getKey().contains("PulsateGeofenceEnabled")) {
                String[] split = entry.getKey().split("PulsateGeofenceEnabled");
                if (split.length > 0) {
                    String alias = split[0];
                    boolean isGeofenceEnabled = mSharedPreferences.getBoolean(entry.getKey(), true);

                    if (!mapDBOS.containsKey(alias)) {
                        PulsateUserDataDBO dbo = new PulsateUserDataDBO("");
                        dbo.alias = alias;
                        dbo.isGeofenceEnabled = isGeofenceEnabled;

                        mapDBOS.put(alias, dbo);
                    } else {
                        PulsateUserDataDBO dbo = mapDBOS.get(alias);
                        if (dbo != null) {
                            dbo.alias = alias;
                            dbo.isGeofenceEnabled = isGeofenceEnabled;
                        }
                        mapDBOS.put(alias, dbo);
                    }
                }

                editor.remove(entry.getKey());
            }

            if (entry.getKey().contains("PulsateBeaconEnabled")) {
                String[] split = entry.getKey().split("PulsateBeaconEnabled");
                if (split.length > 0) {
                    String alias = split[0];
                    boolean isBeaconEnabled = mSharedPreferences.getBoolean(entry.getKey(), true);

                    if (!mapDBOS.containsKey(alias)) {
                        PulsateUserDataDBO dbo = new PulsateUserDataDBO("");
                        dbo.alias = alias;
                        dbo.isBeaconEnabled = isBeaconEnabled;

                        mapDBOS.put(alias, dbo);
                    } else {
                        PulsateUserDataDBO dbo = mapDBOS.get(alias);
                        if (dbo != null) {
                            dbo.alias = alias;
                            dbo.isBeaconEnabled = isBeaconEnabled;
                        }
                        mapDBOS.put(alias, dbo);
                    }
                }

                editor.remove(entry.getKey());
            }

            if (entry.getKey().contains("PulsateInAppEnabled")) {
                String[] split = entry.getKey().split("PulsateInAppEnabled");
                if (split.length > 0) {
                    String alias = split[0];
                    boolean isInAppEnabled = mSharedPreferences.getBoolean(entry.getKey(), true);

                    if (!mapDBOS.containsKey(alias)) {
                        PulsateUserDataDBO dbo = new PulsateUserDataDBO("");
                        dbo.alias = alias;
                        dbo.isInAppEnabled = isInAppEnabled;

                        mapDBOS.put(alias, dbo);
                    } else {
                        PulsateUserDataDBO dbo = mapDBOS.get(alias);
                        if (dbo != null) {
                            dbo.alias = alias;
                            dbo.isInAppEnabled = isInAppEnabled;
                        }
                        mapDBOS.put(alias, dbo);
                    }
                }
                editor.remove(entry.getKey());
            }

            if (entry.getKey().contains("PulsatePushEnabled")) {
                String[] split = entry.getKey().split("PulsatePushEnabled");
                if (split.length > 0) {
                    String alias = split[0];
                    boolean isPushEnabled = mSharedPreferences.getBoolean(entry.getKey(), true);

                    if (!mapDBOS.containsKey(alias)) {
                        PulsateUserDataDBO dbo = new PulsateUserDataDBO("");
                        dbo.alias = alias;
                        dbo.isPushEnabled = isPushEnabled;

                        mapDBOS.put(alias, dbo);
                    } else {
                        PulsateUserDataDBO dbo = mapDBOS.get(alias);
                        if (dbo != null) {
                            dbo.alias = alias;
                            dbo.isPushEnabled = isPushEnabled;
                        }
                        mapDBOS.put(alias, dbo);
                    }
                }
                editor.remove(entry.getKey());
            }

            // The value goes into the record's sendLocationWithBeacons field, whose name differs
            // from the key's marker.
            if (entry.getKey().contains("PulsateSendLocationWithBeaconEvents")) {
                String[] split = entry.getKey().split("PulsateSendLocationWithBeaconEvents");
                if (split.length > 0) {
                    String alias = split[0];
                    boolean sendLocationWithBeaconEvents = mSharedPreferences.getBoolean(entry.getKey(), true);

                    if (!mapDBOS.containsKey(alias)) {
                        PulsateUserDataDBO dbo = new PulsateUserDataDBO("");
                        dbo.alias = alias;
                        dbo.sendLocationWithBeacons = sendLocationWithBeaconEvents;

                        mapDBOS.put(alias, dbo);
                    } else {
                        PulsateUserDataDBO dbo = mapDBOS.get(alias);
                        if (dbo != null) {
                            dbo.alias = alias;
                            dbo.sendLocationWithBeacons = sendLocationWithBeaconEvents;
                        }
                        mapDBOS.put(alias, dbo);
                    }
                }
                editor.remove(entry.getKey());
            }
        }

        // Records are passed in a single call. HashMap iteration means the list order is not
        // fixed, and an empty map yields an empty list.
        List<PulsateUserDataDBO> list = new ArrayList<>(mapDBOS.values());
        dataManager.insertUsers(list);

        // Logs each record after the insert call, one line per alias.
        for (PulsateUserDataDBO dbo : list) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION, PulsateLogTag.PULSATE_MANAGER,
                    dbo.toString());
        }

        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION, PulsateLogTag.PULSATE_MANAGER,
                "Migrating PulsateUserDataDBO finished");

        // Queued on the same editor as the polygon and user-data removals, so all of them are
        // committed together in the apply() below.
        editor.putBoolean("PulsatePreferencesMigrated", true);

        // After this, later calls see the flag and return at the first check, even if either
        // observer above failed or has not yet run.
        editor.apply();

        PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_ROOM_MIGRATION, PulsateLogTag.PULSATE_MANAGER,
                "Migration from SharedPreferences to Database finished");
    }
}
