package com.obvora.internal.data.room.inbox.models;

/**
 * Holds the raw messages of one thread (guid) for one device alias; messagesJSON is left unparsed
 * here.
 */
public class PulsateMessagesDBO {

    /**
     * Arguments are stored as given, with no null or format checks.
     */
    public PulsateMessagesDBO(String guid, String alias, String messagesJSON) {
        this.guid = guid;
        this.alias = alias;
        this.messagesJSON = messagesJSON;
    }

    // Identifier for thread
    public String guid;

    // Thread messages as a parsable JSON array
    public String messagesJSON;

    // Alias of user's device
    public String alias;
}
