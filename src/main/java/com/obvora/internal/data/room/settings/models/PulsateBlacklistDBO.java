/*
 * Holds one blacklisted API access token as a database row value.
 */
package com.obvora.internal.data.room.settings.models;

public class PulsateBlacklistDBO {

    public String apiAccessToken;

    public PulsateBlacklistDBO(String apiAccessToken) {
        this.apiAccessToken = apiAccessToken;
    }
}
