package main.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxFrontResponse;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tesco.callingcard.R;

import java.util.ArrayList;

import main.widgets.PulsateCard;

/**
 * RecyclerView adapter showing at most five card slots. It shows nothing until every card image
 * fetch has finished, whether it loaded or failed.
 */
public class PulsateCardAdapter extends RecyclerView.Adapter<PulsateCard>{

    private ArrayList<PulsateInboxItemCard> cards;
    int imagesLoaded = 0;

    int imagesNeedLoading = 0;

    public PulsateCardAdapter(ArrayList<PulsateInboxItemCard> cards) {
        this.cards = cards;
        Gson gson = new Gson();

        // Prefetch card images; nothing is shown until all of them have loaded or failed
        for (PulsateInboxItemCard card : cards) {
            // This assumes every card has a non-null front list, and every image part has at least
            // one attr.
            for (PulsateInboxFrontResponse response : card.front) {

                if (response.type.equalsIgnoreCase("image")) {
                    imagesNeedLoading++;

                    Picasso.get().load(response.attrs.get(0).imageUrl).fetch(new Callback() {
                        @Override
                        public void onSuccess() {
                            // These callbacks arrive on the main thread, so the counter is only
                            // changed there.
                            imagesLoaded++;
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Exception e) {
                            imagesLoaded++;
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        }

        this.cards = cards;
    }


    @Override
    public PulsateCard onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        View view = inflater.inflate(R.layout.pulsate_card_layout, viewGroup, false);

        return new PulsateCard(view);
    }

    @Override
    public void onBindViewHolder(PulsateCard pulsateCard, int position) {
        // The fifth slot, at position 4, is bound with null card data instead of a card.
        if (position != 4) {
            PulsateInboxItemCard card = cards.get(position);
            pulsateCard.setData(card);
        } else {
            pulsateCard.setData(null);
        }

        if (position == 0) {
            pulsateCard.isFirst();
        }
    }

    @Override
    public int getItemCount() {
        // Until every image has loaded or failed, the count is zero. With no images at all, both counters
        // are 0 and the cards show at once.
        if (imagesLoaded != imagesNeedLoading) {
            return 0;
        }

        // With 4 or fewer cards, each card gets one slot. With 5 or more, the count is capped at
        // 5, and the last slot is the null card.
        return cards.size() <= 4 ? cards.size() : 5;
    }

}
