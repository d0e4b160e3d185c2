/*
 * Holds the persisted settings record, whose defaults are set by the no-argument constructor and
 * whose toString gives a multi-line dump for logging.
 */
package com.obvora.internal.data.room.settings.models;

import com.obvora.internal.util.PulsateUtils;

public class PulsateSettingsDBO {

    public Long uid; // UNIQUE SETTINGS ID;

    // UNIQUE IDENTIFIERS
    public String guid; // RANDOMLY GENERATED ID FOR THIS SPECIFIC DEVICE INSTANCE

    // FIREBASE INSTANCE TOKEN
    public String fcmToken;
    // PULSATE ACCOUNT
    public String appId;
    public String apiKey;

    // SESSIONS
    public boolean sessionStart;

    // INAPP
    public int inAppDuration;

    public boolean isNewThreadBtnEnabled;

    // INBOX
    public boolean useInitialsForUserAvatar;
    public boolean isInboxRightBtnEnabled;

    // MICROFENCING
    public boolean isMicrofencingEnabled;

    /**
     * Every new object gets uid 1 and a freshly generated guid, so each default built, including
     * the fallback after a failed read, has a different guid. Text fields start empty, and only
     * the new-thread, avatar-initials and inbox-right-button flags start true.
     */
    public PulsateSettingsDBO() {
        uid = 1L;
        guid = PulsateUtils.createGUID();

        fcmToken = "";

        appId = "";
        apiKey = "";

        sessionStart = false;

        inAppDuration = 12;

        isNewThreadBtnEnabled = true;

        useInitialsForUserAvatar = true;
        isInboxRightBtnEnabled = true;

        isMicrofencingEnabled = false;
    }

    @Override
    public String toString() {
        // Prints every field one per line, apiKey included.
        return "PulsateSettingsDBO { " +
                "\nUUID: " + uid +
                "\nGUID: " + guid +
                "\nFCM TOKEN: " + fcmToken +
                "\nAPP ID: " + appId +
                "\nAPP KEY: " + apiKey +
                "\nSESSION START: " + sessionStart +
                "\nIN APP DURATION: " + inAppDuration +
                "\nIS NEW THREAD BTN ENABLED: " + isNewThreadBtnEnabled +
                "\nUSE INITIALS FOR USER AVATAR: " + useInitialsForUserAvatar +
                "\nIS INBOX RIGHT BTN ENABLED: " + isInboxRightBtnEnabled +
                "\nIS MICROFENCING ENABLED: " + isMicrofencingEnabled +
                "\n}";
    }
}
