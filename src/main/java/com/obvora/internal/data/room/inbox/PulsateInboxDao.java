/*
 * Declares inbox and message storage: two inserts, and two lookups that each return a Single
 * fetching one record by alias, or by guid and alias.
 */
package com.obvora.internal.data.room.inbox;

import com.obvora.internal.data.room.inbox.models.PulsateInboxDBO;
import com.obvora.internal.data.room.inbox.models.PulsateMessagesDBO;

import io.reactivex.Single;

public interface PulsateInboxDao {

    void insertInbox(PulsateInboxDBO inbox);

    void insertMessages(PulsateMessagesDBO messages);

    Single<PulsateInboxDBO> getInboxForAlias(String alias);

    Single<PulsateMessagesDBO> getMessages(String guid, String alias);

}
