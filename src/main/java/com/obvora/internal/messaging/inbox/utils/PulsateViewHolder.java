/*
 * Base RecyclerView holder for inbox rows: each subclass exposes the item it shows, and toString
 * reports the adapter position and several height measurements of the row view as multi-line text.
 */
package com.obvora.internal.messaging.inbox.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;

public abstract class PulsateViewHolder extends RecyclerView.ViewHolder {

    public PulsateViewHolder( View itemView ) {
        super( itemView );
    }

    public abstract PulsateInboxItem getPulsateInboxItem();


    @Override
    public String toString() {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is not tied to
        // adapter data, so the first line can read "Position: -1".
        return "Position: " + getAdapterPosition() + "\n"
                + "Height: " + this.itemView.getHeight() + "\n"
                + "Measured Height: " + this.itemView.getMeasuredHeight() + "\n"
                + "Min Height: " + this.itemView.getMinimumHeight() + "\n"
                + "Measured Height And State: " + this.itemView.getMeasuredHeightAndState();
    }
}
