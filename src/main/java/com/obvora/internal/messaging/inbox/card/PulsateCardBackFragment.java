/*
 * Shows the back of an inbox card and its call-to-action buttons. On start it observes the
 * selected item in a view model shared with the host activity, keeps it in mInboxItemCard, and
 * rebuilds a vertical column of views from the card's back parts, sorted by position. The buttons
 * are built separately, by createCardButtons, when the fragment's transition animation ends, or at
 * once if no animation resource can be loaded. The card is also saved as JSON and, on restore,
 * pushed back into the shared view model, so the same observer redraws it.
 */
package com.obvora.internal.messaging.inbox.card;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obvora.R;
import com.obvora.databinding.ActivityCardBackFragmentBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxBackResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxAttrBackResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxAttrTableResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxInAppEventResponse;
import com.obvora.internal.messaging.inbox.PulsateInboxViewModel;
import com.obvora.internal.util.PulsateCallToActionActivity;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds no card data of its own beyond mInboxItemCard; what to show and where to navigate both
 * pass through the shared PulsateInboxViewModel.
 */
public final class PulsateCardBackFragment extends Fragment {

    private ActivityCardBackFragmentBinding mBinding;
    /**
     * Set only by the observer in onStart, and read by createCard, createCardButtons and
     * onSaveInstanceState, so those methods show or save whatever card was last emitted.
     */
    private PulsateInboxItemCard mInboxItemCard;
    /**
     * Scoped to the activity rather than this fragment, so the selected item and the navigation
     * destination are seen by every fragment of the same activity.
     */
    private PulsateInboxViewModel mInboxViewModel;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity fragmentActivity = getActivity();
        // getActivity() is used without a null check, which holds because onCreate runs while the
        // fragment is attached.
        mInboxViewModel = ViewModelProviders.of(fragmentActivity).get(PulsateInboxViewModel.class);

        // After recreation the saved JSON is parsed back into a card and handed to the view model;
        // the view itself is rebuilt later, when the onStart observer receives that item.
        if (savedInstanceState != null) {
            PulsateInboxItemCard inboxItemCard = PulsateUtils.getGson().fromJson(savedInstanceState.getString("mInboxItemCard"), PulsateInboxItemCard.class);
            mInboxViewModel.setSelectedInboxItem(inboxItemCard);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Gson writes the whole card, back parts included; if no card was observed yet, the stored
        // string is "null", which parses back to null and is then ignored by the observer.
        outState.putString("mInboxItemCard", PulsateUtils.getGson().toJson(mInboxItemCard));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.activity_card_back_fragment, container, false);
        // Listeners and initial visibilities are set before the root is returned, so the
        // call-to-action buttons are never shown before createCardButtons decides their layout.
        setupViews();
        return mBinding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The transition resource is loaded here only to attach a listener; the same Animation is
     * returned, so the framework still plays it.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim){

        try {
            // enter is not checked, so this path runs for both entering and exiting transitions.
            Animation anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Buttons are revealed only after the transition finishes, so their
                        // slide-up animation does not overlap the fragment transition.
                        createCardButtons();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
            });
            return anim;
        } catch (Resources.NotFoundException e) {
            // With no animation (nextAnim of 0 or an unknown id) loadAnimation throws, and the
            // buttons are built straight away instead.
            createCardButtons();
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bound to the view lifecycle owner, so updates stop once the view is destroyed and
        // mBinding is not touched afterwards.
        mInboxViewModel.getSelectedInboxItemLiveData().observe(getViewLifecycleOwner(), inboxItem -> {

            // A null selection leaves the current views as they are.
            if(inboxItem == null) {
                return;
            }

            // The selected item is expected to be a card; any other item type makes this cast
            // throw.
            mInboxItemCard = (PulsateInboxItemCard) inboxItem;

            // The reply icon starts INVISIBLE in setupViews and is only ever switched on here.
            if(mInboxItemCard.allowReply) {
                mBinding.menuImageReply.setVisibility(View.VISIBLE);
            }

            // Viewing the card clears its system notification, looked up by campaign guid.
            Pulsate.mPulsateDaggerComponent.inboxManager().hideNotification(mInboxItemCard.campaignGuid);

            // Each emission rebuilds the whole column, since createCard first removes all views.
            createCard();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() disposes the held subscriptions but leaves the container usable.
        mCompositeDisposable.clear();
    }

    private void setupViews() {
        // Hidden until an admin_header_with_message part is rendered by createDynamicView.
        mBinding.textAdminAvatar.setVisibility(View.INVISIBLE);
        mBinding.menuBackArrow.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Back navigation goes through the activity, so the activity's own back handling
                // applies.
                getActivity().onBackPressed();
            }
        });
        mBinding.menuImageReply.setVisibility(View.INVISIBLE);
        mBinding.menuImageReply.setOnClickListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The icon does not navigate by itself; it posts the action id into the shared
                // view model for another observer to act on.
                mInboxViewModel.setNavigationDestination(R.id.action_pulsateCardBackFragment_to_pulsateCardThreadFragment);
            }
        });
        // INVISIBLE, not GONE, keeps the button row's space reserved while the buttons wait for
        // createCardButtons.
        mBinding.activityCardBackContent.buttonLeft.setVisibility(View.INVISIBLE);
        mBinding.activityCardBackContent.buttonRight.setVisibility(View.INVISIBLE);
        mBinding.activityCardBackContent.buttonMid.setVisibility(View.INVISIBLE);

        // SRC_ATOP tints only the icon's drawn pixels and keeps its transparent areas.
        Mode filterMode = Mode.SRC_ATOP;

        int color_filled = ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_reply_icon_color);
        mBinding.menuImageReply.getDrawable().setColorFilter(color_filled, filterMode);

        int backButtonColor = ContextCompat.getColor(getActivity(), R.color.pulsate_back_button_color);
        Drawable unwrappedDrawable = mBinding.menuBackArrow.getDrawable();
        unwrappedDrawable.setColorFilter(backButtonColor, filterMode);
        // The tinted drawable is set back on the view so it is shown with the new filter.
        mBinding.menuBackArrow.setImageDrawable(unwrappedDrawable);
    }

    /**
     * Gathers the attrs of every call_to_action part, in list order, then picks a layout by their
     * count: none hides all three buttons, one uses the middle button, two use left and right. Any
     * larger count matches no branch, so the buttons stay as setupViews left them, INVISIBLE.
     */
    private void createCardButtons() {

        List<PulsateInboxBackResponse> cardParts = mInboxItemCard.back;

        List<PulsateInboxAttrBackResponse> callToAction = new ArrayList<>();
        for(int i = 0; i < cardParts.size(); i++) {
            PulsateInboxBackResponse inboxBackResponse = cardParts.get(i);
            switch(inboxBackResponse.type) {
                case "call_to_action":
                    // Parts are merged, so two call_to_action parts with one attr each give the
                    // two-button layout.
                    callToAction.addAll(inboxBackResponse.attrs);
                    break;
            }
        }
        if(callToAction.size() == 0) {
            mBinding.activityCardBackContent.buttonLeft.setVisibility(View.GONE);
            mBinding.activityCardBackContent.buttonRight.setVisibility(View.GONE);
            mBinding.activityCardBackContent.buttonMid.setVisibility(View.GONE);
        } else if(callToAction.size() == 1) {

            mBinding.activityCardBackContent.buttonMid.setText(callToAction.get(0).label);
            mBinding.activityCardBackContent.buttonMid.setOnClickListener(new PulsateOnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {

                    // Collects the value of each in-app event; a null event list gives an empty
                    // list rather than failing.
                    List<String> inAppEvents = new ArrayList<>();
                    List<PulsateInboxInAppEventResponse> inAppEventList = callToAction.get(0).inAppEvents;
                    if(inAppEventList != null) {
                        for(int i = 0; i < inAppEventList.size(); i++) {
                            inAppEvents.add(inAppEventList.get(i).value);
                        }
                    }
                    // Fixed origin BACK_OF_CARD and fixed "" and "0" arguments are passed with the
                    // first action's destination and destination type.
                    Pulsate.mPulsateDaggerComponent.utils().handleCallToAction(PulsateCallToActionActivity.CTAOrigin.BACK_OF_CARD, "", "0", callToAction.get(0).destination, callToAction.get(0).destinationType, inAppEvents);
                }
            });

            // Posted so the button has been laid out and getHeight() is real; it starts shifted
            // down by its own height and slides up over 300 ms, e.g. a 48 px button goes from
            // translationY 48 to 0.
            mBinding.activityCardBackContent.buttonMid.post(() -> {
                mBinding.activityCardBackContent.buttonMid.setTranslationY(mBinding.activityCardBackContent.buttonMid.getHeight());
                mBinding.activityCardBackContent.buttonMid.setVisibility(View.VISIBLE);
                mBinding.activityCardBackContent.buttonMid.animate().translationY(0).setDuration(300);
                // The side buttons stay INVISIBLE rather than GONE, so the row keeps its layout.
                mBinding.activityCardBackContent.buttonLeft.setVisibility(View.INVISIBLE);
                mBinding.activityCardBackContent.buttonRight.setVisibility(View.INVISIBLE);
            });
        } else if(callToAction.size() == 2) {
            // Entry 0 goes to the left button and entry 1 to the right, matching the order of the
            // merged list.
            mBinding.activityCardBackContent.buttonLeft.setText(callToAction.get(0).label);
            mBinding.activityCardBackContent.buttonLeft.setOnClickListener(new PulsateOnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {

                    List<String> inAppEvents = new ArrayList<>();
                    List<PulsateInboxInAppEventResponse> inAppEventList = callToAction.get(0).inAppEvents;
                    if(inAppEventList != null) {
                        for(int i = 0; i < inAppEventList.size(); i++) {
                            inAppEvents.add(inAppEventList.get(i).value);
                        }
                    }

                    Pulsate.mPulsateDaggerComponent.utils().handleCallToAction(PulsateCallToActionActivity.CTAOrigin.BACK_OF_CARD, "", "0", callToAction.get(0).destination, callToAction.get(0).destinationType, inAppEvents);
                }
            });

            mBinding.activityCardBackContent.buttonRight.setText(callToAction.get(1).label);
            mBinding.activityCardBackContent.buttonRight.setOnClickListener(new PulsateOnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {

                    List<String> inAppEvents = new ArrayList<>();
                    List<PulsateInboxInAppEventResponse> inAppEventList = callToAction.get(1).inAppEvents;
                    if(inAppEventList != null) {
                        for(int i = 0; i < inAppEventList.size(); i++) {
                            inAppEvents.add(inAppEventList.get(i).value);
                        }
                    }

                    Pulsate.mPulsateDaggerComponent.utils().handleCallToAction(PulsateCallToActionActivity.CTAOrigin.BACK_OF_CARD,
                                                                               "",
                                                                               "0",
                                                                               callToAction.get(1).destination,
                                                                               callToAction.get(1).destinationType,
                                                                               inAppEvents);
                }
            });

            // Both buttons are offset by the left button's height, so they slide up together by
            // the same distance.
            mBinding.activityCardBackContent.buttonLeft.post(() -> {
                mBinding.activityCardBackContent.buttonLeft.setTranslationY(mBinding.activityCardBackContent.buttonLeft.getHeight());
                mBinding.activityCardBackContent.buttonLeft.setVisibility(View.VISIBLE);
                mBinding.activityCardBackContent.buttonRight.setTranslationY(mBinding.activityCardBackContent.buttonLeft.getHeight());
                mBinding.activityCardBackContent.buttonRight.setVisibility(View.VISIBLE);
                mBinding.activityCardBackContent.buttonRight.animate().translationY(0).setDuration(300);
                mBinding.activityCardBackContent.buttonLeft.animate().translationY(0).setDuration(300);

                // The middle button is removed from layout, leaving the row to the two side
                // buttons.
                mBinding.activityCardBackContent.buttonMid.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Clears the column, sorts the card's back parts by position, renders each part, and appends
     * one more spacer after the last part; an empty list leaves the column empty with no trailing
     * spacer.
     */
    private void createCard() {

        LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBinding.activityCardBackContent.mainBackground.removeAllViews();

        List<PulsateInboxBackResponse> cardParts = mInboxItemCard.back;
        // Sorts the card's own list in place, so createCardButtons later walks the parts in this
        // same order.
        Collections.sort(cardParts, new CardPartComparator());
        for(int i = 0; i < cardParts.size(); i++) {
            PulsateInboxBackResponse inboxResponse = cardParts.get(i);
            createDynamicView(inflator, inboxResponse, inboxResponse.position);

            // Runs only once, after the last part, so the column ends with a bottom spacer.
            if(i == (cardParts.size() - 1)) {
                //add card item margins padding
                inflator.inflate(R.layout.card_item_margins, mBinding.activityCardBackContent.mainBackground);
            }
        }
    }

    /**
     * Orders parts by ascending position, e.g. positions 3, 1, 2 become 1, 2, 3; Collections.sort
     * is stable, so parts with equal positions keep their list order.
     */
    private class CardPartComparator implements Comparator<PulsateInboxBackResponse> {

        @Override
        public int compare(PulsateInboxBackResponse left, PulsateInboxBackResponse right) {
            return Integer.signum(left.position - right.position);
        }
    }

    /**
     * Renders one back part into the column, chosen by its type string; types without a case,
     * call_to_action among them, add nothing here. Every case that reads attrs uses only the first
     * entry, and most place a card_item_margins spacer before the part's view, attached directly
     * because inflate is given the column as root.
     */
    private void createDynamicView(LayoutInflater inflator, PulsateInboxBackResponse inboxResponse, int position) {
        String type = inboxResponse.type;
        switch(type) {
            // The admin header fills fixed views outside the column, so it adds no spacer or child
            // view.
            case "admin_header_with_message": {
                PulsateInboxAttrBackResponse attrResponse = inboxResponse.attrs.get(0);
                String imageUrl = attrResponse.admin.avatarUrl;
                String message = attrResponse.message;
                // Glide is tied to this fragment, and the avatar is circle-cropped.
                Glide.with(this).load(imageUrl).apply(RequestOptions.circleCropTransform()).into(mBinding.imageAdminAvatar);
                mBinding.textPersonalMessage.setText(message);
                mBinding.textAdminAvatar.setVisibility(View.VISIBLE);
                break;
            }
            case "heading": {
                PulsateInboxAttrBackResponse attrResponse = inboxResponse.attrs.get(0);
                String header = attrResponse.text;
                // This two-argument inflate attaches the spacer to the column on its own, unlike
                // the part view below, which is inflated detached and added by hand.
                inflator.inflate(R.layout.card_item_margins, mBinding.activityCardBackContent.mainBackground);
                // Each part is inflated on its own and then added, so it is looked up in its own view
                // and not in the first part of its kind that the column holds.
                TextView headerView = inflator.inflate(R.layout.card_item_heading, mBinding.activityCardBackContent.mainBackground, false).findViewById(R.id.item_text_heading);
                mBinding.activityCardBackContent.mainBackground.addView(headerView);
                // Gravity and color are set in code, so they override whatever the layout file
                // sets.
                headerView.setGravity(Gravity.START);
                headerView.setText(header);
                headerView.setTextColor(ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_text_color));
                break;
            }
            case "headline": {
                PulsateInboxAttrBackResponse attrResponse = inboxResponse.attrs.get(0);
                String header = attrResponse.text;
                inflator.inflate(R.layout.card_item_margins, mBinding.activityCardBackContent.mainBackground);
                // Same flow as heading, with the headline layout and its own text id.
                TextView headerView = inflator.inflate(R.layout.card_item_headline, mBinding.activityCardBackContent.mainBackground, false).findViewById(R.id.item_text_header);
                mBinding.activityCardBackContent.mainBackground.addView(headerView);
                headerView.setGravity(Gravity.START);
                headerView.setText(header);
                headerView.setTextColor(ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_text_color));
                break;
            }
            case "text": {
                PulsateInboxAttrBackResponse attrResponse = inboxResponse.attrs.get(0);
                String text = attrResponse.text;
                inflator.inflate(R.layout.card_item_margins, mBinding.activityCardBackContent.mainBackground);
                // Only the inner TextView is added, not the inflated layout root.
                TextView textView = inflator.inflate(R.layout.card_item_text, mBinding.activityCardBackContent.mainBackground, false).findViewById(R.id.item_text);
                mBinding.activityCardBackContent.mainBackground.addView(textView);
                textView.setText(text);
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_text_color));
                break;
            }
            case "image": {
                PulsateInboxAttrBackResponse attrResponse = inboxResponse.attrs.get(0);
                String imageUrl = attrResponse.imageUrl;
                int imageWidth = attrResponse.width;
                int imageHeight = attrResponse.height;

                // An image at position 0 gets no spacer above it, so it sits flush with the top of
                // the column; images anywhere else do.
                if(position != 0) {
                    inflator.inflate(R.layout.card_item_margins, mBinding.activityCardBackContent.mainBackground);
                }

                View layout = inflator.inflate(R.layout.card_item_image, mBinding.activityCardBackContent.mainBackground, false);
                mBinding.activityCardBackContent.mainBackground.addView(layout);

                ImageView mainImage = layout.findViewById(R.id.item_image);
                ProgressBar progressBar = layout.findViewById(R.id.item_progress);
                // Posted so the column has its measured width; the height keeps the image's aspect
                // ratio, e.g. a 1080 px column and a 600x400 image give a ratio of 1.8 and a
                // height of 720.
                mBinding.activityCardBackContent.mainBackground.post(() -> {

                    float mRatioWidth = (float) mBinding.activityCardBackContent.mainBackground.getWidth()/imageWidth;

                    int height = (int) (imageHeight * mRatioWidth);
                    // Reserves the scaled height before the bitmap arrives, so content below does
                    // not jump when it loads.
                    mainImage.setMinimumHeight(height);
                    // The request is sized to the column width and scaled height and
                    // center-cropped to fill it.
                    Glide.with(Pulsate.mPulsateDaggerComponent.application()).load(imageUrl).
                            apply(RequestOptions.centerCropTransform()).apply(RequestOptions.overrideOf(mBinding.activityCardBackContent.mainBackground.getWidth(), height)).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide handle the failure itself; the progress
                            // bar is not hidden on this path.
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Hides the spinner; returning false lets Glide still put the drawable
                            // into the image view.
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(mainImage);
                });
                break;
            }
            case "divider": {
                // Dividers are attached directly and get no spacer before them.
                inflator.inflate(R.layout.card_item_divider, mBinding.activityCardBackContent.mainBackground);
                break;
            }
            case "table": {
                PulsateInboxAttrBackResponse attrResponse = inboxResponse.attrs.get(0);
                // Each row becomes one TextView holding the label and value in separately colored
                // font tags, with five non-breaking spaces between them.
                List<PulsateInboxAttrTableResponse> tableResponseList = attrResponse.rows;

                inflator.inflate(R.layout.card_item_margins, mBinding.activityCardBackContent.mainBackground);
                LinearLayout tableLayout = inflator.inflate(R.layout.card_item_table, mBinding.activityCardBackContent.mainBackground, false).findViewById(R.id.table_layout);
                mBinding.activityCardBackContent.mainBackground.addView(tableLayout);

                for(int i = 0; i < tableResponseList.size(); i++) {
                    PulsateInboxAttrTableResponse tableItem = tableResponseList.get(i);

                    int labelColor = ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_table_label_text_color);
                    // The resolved color int is written into the tag as a decimal number.
                    String htmlCodeLabel = "<font color='" + labelColor + "'>" + tableItem.label + "</font>";

                    int valueColor = ContextCompat.getColor(getActivity(), R.color.pulsate_card_back_table_value_text_color);
                    String htmlCodeDesc = "<font color='" + valueColor + "'>" + tableItem.value + "</font>";

                    TextView textView = new TextView(getActivity());

                    // setPadding takes pixels, so every row after the first has a 10 px top gap
                    // regardless of screen density.
                    if(i == 0) {
                        textView.setPadding(0,0,0,0);
                    } else {
                        textView.setPadding(0,10,0,0);
                    }
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView.setMaxLines(1);
                    // One line with an ending ellipsis, so a long label or value is cut rather
                    // than wrapping.
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setText(Html.fromHtml(htmlCodeLabel + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + htmlCodeDesc));
                    tableLayout.addView(textView);
                }
                break;
            }
        }
    }
}
