/*
 * Holds an app id and app key, and the constructor accepts them only when both are non-null and
 * exactly 64 characters long.
 */
package com.obvora.internal.util;

public class AuthorizationData {

    public static final String TAG = "AuthorizationData";

    public final String APP_ID;
    public final String APP_KEY;

    public AuthorizationData(String appId, String appKey) {
        if (appId == null)
            throw new IllegalStateException(TAG + " - APP_ID is null");
        if (appKey == null)
            throw new IllegalStateException(TAG + " - APP_KEY is null");

        // Checks run in order: id null, key null, id length, key length, so the first failing
        // check decides the message thrown.
        if (appId.length() != 64)
            throw new IllegalStateException(TAG + " - APP_ID length must be 64");
        if (appKey.length() != 64)
            throw new IllegalStateException(TAG + " - APP_KEY length must be 64");

        APP_ID = appId;
        APP_KEY = appKey;
    }
}
