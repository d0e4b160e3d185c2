/*
 * Marks an entry whose guid is its own class name, which sets it apart from server values and from
 * the base default "-1".
 */
package com.obvora.internal.data.network.entities.response.inbox.cards;

public class PulsateInboxItemEnd extends PulsateInboxItem{

    public PulsateInboxItemEnd(){
        super();

        this.guid = PulsateInboxItemEnd.class.getSimpleName();
    }
}
