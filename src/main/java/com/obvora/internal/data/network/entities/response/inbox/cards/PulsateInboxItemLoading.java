/*
 * Marks an entry whose guid is its own class name, which sets it apart from server values and from
 * the base default "-1".
 */
package com.obvora.internal.data.network.entities.response.inbox.cards;

public class PulsateInboxItemLoading extends PulsateInboxItem{

    public PulsateInboxItemLoading(){
        super();

        this.guid = PulsateInboxItemLoading.class.getSimpleName();
    }
}
