/*
 * Tells DiffUtil how two inbox item lists differ, so a RecyclerView adapter updates only the rows
 * that changed. Items are matched by guid. A matched pair counts as changed when its last
 * interaction time, unread message count or type differs. Both lists are held by reference, so
 * neither may change while the diff runs.
 */
package com.obvora.internal.messaging.inbox.feed;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;

import java.util.List;

public class PulsateFeedDiffUtilCallback extends DiffUtil.Callback {

    private final List<PulsateInboxItem> mOldInboxItems;
    private final List<PulsateInboxItem> mNewInboxItems;

    public PulsateFeedDiffUtilCallback(List<PulsateInboxItem> oldInboxItems, List<PulsateInboxItem> newInboxItems) {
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
        PulsateInboxItem oldInboxItem = mOldInboxItems.get(oldItemPosition);
        PulsateInboxItem newInboxItem = mNewInboxItems.get(newItemPosition);

        // The old item's guid must be non-null. The same guid at old position 3 and new position 0
        // means the row moved, not that a new row was added.
        return oldInboxItem.guid.equals(newInboxItem.guid);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        PulsateInboxItem oldInboxItem = mOldInboxItems.get(oldItemPosition);
        PulsateInboxItem newInboxItem = mNewInboxItems.get(newItemPosition);

        // All three checks run, and any mismatch makes the result false. For example, the same
        // guid and type with unread 2 versus 0 gives false, so the row is rebound.
        boolean isItemSame = true;

        // Compare last interaction
        if (!oldInboxItem.lastInteractionAt.equals(newInboxItem.lastInteractionAt)) {
            isItemSame = false;
        }

        // Compare unread comment
        if (!oldInboxItem.userMessagesUnread.equals(newInboxItem.userMessagesUnread)) {
            isItemSame = false;
        }

        // Compare inboxItem type
        if (!oldInboxItem.type.equals(newInboxItem.type)) {
            isItemSame = false;
        }

        return isItemSame;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The default returns null, so changed rows are rebound in full with no partial payload.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
