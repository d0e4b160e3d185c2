package com.obvora.internal.data.room.inbox.models;

/**
 * One stored inbox per device alias; inboxJSON is kept raw and parsed by callers.
 */
public class PulsateInboxDBO {

    // Alias of the user's device
    public String alias;

    // Message threads as a parsable JSON array
    public String inboxJSON;

    /**
     * Neither argument is checked, so null alias or JSON is stored as given.
     */
    public PulsateInboxDBO(String alias, String inboxJSON) {
        this.alias = alias;
        this.inboxJSON = inboxJSON;
    }
}
