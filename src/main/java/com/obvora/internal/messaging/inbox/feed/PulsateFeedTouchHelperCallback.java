/*
 * Turns horizontal swipes on card and talk rows into a partial slide that reveals a delete button
 * behind the card instead of removing the row. The swipe threshold and escape velocity are so high
 * that ItemTouchHelper never treats a swipe as finished, so onSwiped is never reached. onChildDraw
 * moves only the inner CardView and scales the button with the distance slid. Drag flags are zero,
 * so rows cannot be reordered.
 */
package com.obvora.internal.messaging.inbox.feed;

import android.graphics.Canvas;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obvora.internal.messaging.inbox.viewholder.PulsateCardViewHolder;
import com.obvora.internal.messaging.inbox.viewholder.PulsateTalkViewHolder;

/**
 * This class is an implementation of the ItemTouchHelper and is responsible for enabling the swipe to reveal icon action.
 */
public class PulsateFeedTouchHelperCallback extends ItemTouchHelper.Callback {

    public PulsateFeedTouchHelperCallback() {

    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = 0;
        // Swipes are allowed in both horizontal directions.
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder fromPosition,
            @NonNull RecyclerView.ViewHolder toPosition) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * The swipe threshold is a fraction of the view's width, so a value this far above 1 is never
     * reached, and no fling is fast enough to pass the escape velocity.
     */
    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        //NOTE: forces it to stay set
        return 1.6777215E7F;
    }

    @Override
    public float getSwipeThreshold(@NonNull final RecyclerView.ViewHolder viewHolder) {
        //NOTE: forces it to stay set
        return 1.6777215E7F;
    }

    @Override
    public void onChildDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
            boolean isCurrentlyActive) {

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // The distance at which the delete button reaches full size; for a width of 800 this
            // is 200 (integer division).
            float maxViewSwipeDistance = viewHolder.itemView.getWidth() / 4;
            CardView cardView = null;
            ImageButton imageButton = null;

            // Other view types leave both views null, so nothing is drawn or moved for them.
            if(viewHolder.getItemViewType() == PulsateFeedRecyclerAdapter.INBOX_ITEM_CARD) {
                PulsateCardViewHolder pulsateCardViewHolder = (PulsateCardViewHolder) viewHolder;
                imageButton = pulsateCardViewHolder.mBinding.imageButtonDelete;
                cardView = pulsateCardViewHolder.mBinding.cardContent.cardView;
            }
            else if(viewHolder.getItemViewType() == PulsateFeedRecyclerAdapter.INBOX_ITEM_TALK) {
                PulsateTalkViewHolder pulsateTalkViewHolder = (PulsateTalkViewHolder) viewHolder;
                imageButton = pulsateTalkViewHolder.mBinding.imageButtonDelete;
                cardView = pulsateTalkViewHolder.mBinding.cardTalkContent.cardView;
            }

            if(imageButton != null && cardView != null) {
                float parallax;
                float appear;

                if (isCurrentlyActive) {
                    // When the card is already open and the finger is on it, the track is shifted
                    // by a quarter width so it does not jump shut. For a width of 800, translation
                    // -200 and dX of -10, the result is -210 and the card opens to 210; with dX of
                    // 50 it gives -150, moving it to 150.
                    if(cardView.getTranslationX() < 0 && cardView.getTranslationX() - dX < (-(viewHolder.itemView.getWidth()) / 6)) {
                        parallax = Math.min(0F, dX + -((viewHolder.itemView.getWidth()) / 4));
                    }
                    else {
                        parallax = dX;
                    }

                    // parallax becomes a positive leftward distance clamped to 0..width; a
                    // rightward drag gives 0.
                    parallax = -Math.min(0F, parallax);
                    parallax = Math.min(parallax, viewHolder.itemView.getWidth());
                }
                else if(dX > 0) {
                    parallax = 0;
                }
                else if(imageButton.getScaleX() == 1F && imageButton.getScaleY() == 1F) {
                    parallax = Math.max(-dX, maxViewSwipeDistance);
                }
                else {
                    parallax = -dX;
                }

                // For example, a parallax of 100 with a maximum of 200 scales the button to 0.5;
                // scale is capped at 1.
                appear = Math.min(parallax / maxViewSwipeDistance, 1F);

                imageButton.setScaleX(appear);
                imageButton.setScaleY(appear);

                cardView.setCardElevation(7F);
                // Only the CardView moves; the row itself stays in place, so the button behind it
                // is uncovered.
                cardView.setTranslationX(-parallax);

                getDefaultUIUtil().onDraw(canvas, recyclerView, cardView, -parallax, dY, actionState, isCurrentlyActive);
            }
        }
    }
}
