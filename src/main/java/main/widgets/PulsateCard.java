/*
 * Binds one inbox card to a list row. setData walks the card's front parts, loading the image part
 * and filling the headline, the text and the call-to-action destination. A tap on the row opens
 * that destination or the feed through activateDeeplink. The row stays invisible until the image
 * load finishes, or is made visible at once when there is no image part, and a null card turns the
 * row into a "Show More" entry that opens the feed. fixText trims both text views to the lines
 * that fit their laid-out height.
 */
package main.widgets;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxFrontResponse;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.tesco.callingcard.R;

import java.util.Calendar;

import main.activities.ParseUADeepLinkActivity;
import main.utils.PulsateUtil;
import main.utils.ScreenUtil;

public class PulsateCard extends RecyclerView.ViewHolder  {

    ImageView imgImg;
    TextView txtContent;
    TextView txtHeadline;
    PulsateInboxItemCard card;
    String deeplink = null;

    public PulsateCard(View itemView) {
        super(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activateDeeplink();
            }
        });

        imgImg = (ImageView) itemView.findViewById(R.id.img_img);
        txtHeadline = (TextView) itemView.findViewById(R.id.txt_headline);
        txtContent = (TextView) itemView.findViewById(R.id.txt_content);

    }

    /**
     * Replaces the row's layout params with wrap-content ones and a wider left margin, 16 dp
     * against 5 dp on the other sides, converted to pixels for the current density.
     */
    public void isFirst() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) ScreenUtil.pxFromDp(itemView.getContext(), 16), (int) ScreenUtil.pxFromDp(itemView.getContext(), 5), (int) ScreenUtil.pxFromDp(itemView.getContext(), 5), (int) ScreenUtil.pxFromDp(itemView.getContext(), 5));
        itemView.setLayoutParams(params);
    }

    /**
     * Chooses the tap target from deeplink. Null falls back to the generic feed-item link.
     * App-scheme links containing tofeeditem_ open the feed at this card, first opening the plain
     * feed when justfeed is present. Other app-scheme links go to the deep-link handler, and any
     * link without the app scheme also opens the feed at this card.
     */
    private void activateDeeplink() {

        Log.e("PULSCARD", deeplink == null ? "null" : deeplink);
        if (deeplink == null) {
            deeplink = "com.tesco.callingcard:/tofeeditem_";
        }

        if (deeplink.contains("com.tesco.callingcard:/")) {
            if (deeplink.contains("tofeeditem_")) {
                if (deeplink.contains("justfeed"))
                    PulsateUtil.getInstance().startFeed();
                PulsateUtil.getInstance().startFeedAt(card);
            } else
                ParseUADeepLinkActivity.handleDeeplink(deeplink, itemView.getContext());
        } else {
            PulsateUtil.getInstance().startFeedAt(card);
        }
    }

    private void setForNull() {
        // show only a "Show More" headline that opens the feed
        itemView.setVisibility(View.VISIBLE);

        deeplink = "com.tesco.callingcard:/tofeeditem_justfeed";
        imgImg.setVisibility(View.GONE);
        txtContent.setVisibility(View.GONE);
        // The headline takes the row's full height, since the image and text are gone.
        txtHeadline.getLayoutParams().height = itemView.getLayoutParams().height;
        txtHeadline.setText("Show More");
    }

    public void setData(PulsateInboxItemCard data) {
        // Hidden until the image callback or the end of this method makes it visible, so a row is
        // not shown with a half-loaded image.
        itemView.setVisibility(View.INVISIBLE);
        card = data;

        if (card == null) {
            setForNull();
            return;
        }

        imgImg.setVisibility(View.VISIBLE);
        txtContent.setVisibility(View.VISIBLE);
        itemView.invalidate();

        // Cleared so a recycled row does not keep the previous card's link; it stays null, and so
        // falls back in activateDeeplink, unless a call_to_action part sets it.
        deeplink = null;

        boolean success = false;

        for (PulsateInboxFrontResponse front : data.front) {
            if (front.type.equalsIgnoreCase("image")) {
                success = true;
                Picasso.get()
                        .load(front.attrs.get(0).imageUrl)
                        .transform(new Transformation() {
                            @Override
                            public Bitmap transform(Bitmap source) {

                                // Scales the image to 185 dp wide, keeps its aspect ratio and
                                // sizes the image view to match; for example, a 400 by 300 source
                                // at a density of 2 becomes 370 by 277 pixels.
                                int newWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                        185, itemView.getResources().getDisplayMetrics());

                                double my_aspect = (double) source.getHeight() / (double) source.getWidth();

                                int newHeight = (int) (newWidth * my_aspect);

                                imgImg.getLayoutParams().height = newHeight;

                                Bitmap result = Bitmap.createScaledBitmap(source, newWidth, newHeight, false);
                                if (result != source) {
                                    // Same bitmap is returned if sizes are the same
                                    source.recycle();
                                }
                                return result;
                            }

                            @Override
                            public String key() {
                                // Returns a new time-based key on each call, so every load gets a
                                // different transformation key.
                                return String.valueOf(Calendar.getInstance().getTimeInMillis());
                            }
                        })
                        .into(imgImg, new Callback() {
                            @Override
                            public void onSuccess() {
                                itemView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Exception e) {
                                itemView.setVisibility(View.VISIBLE);
                            }
                        });

            }
            if (front.type.equalsIgnoreCase("headline")) {
                // A part with an empty attrs list throws here and is skipped, leaving the previous
                // text in place.
                try {
                    txtHeadline.setText(front.attrs.get(0).text);
                } catch (Exception e) {
                }
            }
            if (front.type.equalsIgnoreCase("text")) {
                try {
                    txtContent.setText(front.attrs.get(0).text);
                } catch (Exception e) {
                }
            }
            if (front.type.equalsIgnoreCase("call_to_action")) {
                try {
                    deeplink = front.attrs.get(0).destination;
                } catch (Exception e) {
                }
            }

            fixText();
        }
        // With no image part, no load callback will reveal the row, so it is shown here.
        if (!success) {
            itemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers global layout listeners so the line caps are worked out after layout, once the
     * heights are known.
     */
    private void fixText() {
        final ViewTreeObserver contentObservable = txtContent.getViewTreeObserver();
        contentObservable.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int mTextviewSize = txtContent.getHeight();
                int mLineHeight = txtContent.getLineHeight();

                // Caps max lines at the number of whole lines that fit the measured height; for
                // example, a 100 px height with a 24 px line height gives 4.
                int visibleLinesMount = mTextviewSize / mLineHeight;
                if (txtContent.getMaxLines() != visibleLinesMount) {
                    txtContent.setMaxLines(visibleLinesMount);
                }
            }
        });

        final ViewTreeObserver headlineObservable = txtHeadline.getViewTreeObserver();
        headlineObservable.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int mTextviewSize = txtHeadline.getHeight();
                int mLineHeight = txtHeadline.getLineHeight();

                // Applies the same whole-line cap to the headline.
                int visibleLinesMount = mTextviewSize / mLineHeight;
                if (txtHeadline.getMaxLines() != visibleLinesMount) {
                    txtHeadline.setMaxLines(visibleLinesMount);
                }
            }
        });
    }
}
