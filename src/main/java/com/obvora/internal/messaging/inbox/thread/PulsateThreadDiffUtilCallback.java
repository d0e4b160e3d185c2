/*
 * Compares the inbox items currently shown against a freshly loaded list of message responses, so
 * DiffUtil can work out the RecyclerView updates between them. Two entries count as the same item
 * when their ids are equal. A matched pair counts as unchanged only when its content, sender and
 * creation time all match.
 */
package com.obvora.internal.messaging.inbox.thread;

import androidx.recyclerview.widget.DiffUtil;

import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateMessageResponse;

import java.util.List;

public class PulsateThreadDiffUtilCallback extends DiffUtil.Callback {
    private final List<PulsateInboxItem>mOldInboxItems;
    private final List<PulsateMessageResponse>mNewInboxItems;
    /**
     * Both lists are kept by reference, so any change made to them before the diff runs changes
     * its result.
     */
    public PulsateThreadDiffUtilCallback(List<PulsateInboxItem> oldInboxItems, List<PulsateMessageResponse> newInboxItems){
        this.mOldInboxItems = oldInboxItems;
        this.mNewInboxItems = newInboxItems;
    }
    @Override
    public int getOldListSize() {
        return mOldInboxItems.size();
    }

    @Override
    public int getNewListSize() {
        return mNewInboxItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // The cast requires every old item to be a PulsateMessageResponse; any other subtype
        // throws ClassCastException here and in areContentsTheSame.
        PulsateMessageResponse pulsateMessageResponseOld = (PulsateMessageResponse) mOldInboxItems.get(oldItemPosition);
        PulsateMessageResponse pulsateMessageResponseNew = mNewInboxItems.get(newItemPosition);
        // A null id on the old item throws NullPointerException, because equals is called on it.
        return (pulsateMessageResponseOld.id.equals(pulsateMessageResponseNew.id));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        PulsateMessageResponse pulsateMessageResponseOld = (PulsateMessageResponse) mOldInboxItems.get(oldItemPosition);
        PulsateMessageResponse pulsateMessageResponseNew = mNewInboxItems.get(newItemPosition);
        // Starts from the content check and clears the flag on a sender or createdAt mismatch, so
        // all three fields must be equal to return true.
        boolean areTheSame = pulsateMessageResponseOld.content.equals(pulsateMessageResponseNew.content);
        if (!pulsateMessageResponseOld.sender.equals(pulsateMessageResponseNew.sender)) {
            areTheSame = false;
        }

        if (!(pulsateMessageResponseOld.createdAt.equals(pulsateMessageResponseNew.createdAt))) {
            areTheSame = false;
        }

        return areTheSame;
    }
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // DiffUtil's default returns null, so changed items are rebound in full rather than with a
        // partial payload.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
