/*
 * Binds one inbox card item to a data-bound card layout. bind first hides every optional section
 * and resets swipe offsets, then sets button visibility and colors, the relative date, and finally
 * the front content. The front is a list of typed parts sorted by position; each part fills a
 * fixed section of the binding and is placed, along with inflated margin spacers, into a single
 * content container. Images are sized only after layout, through a posted runnable, and loaded
 * with Glide, which swaps a progress placeholder for the image once it is ready. The owner
 * attaches click listeners separately through the setter methods.
 */
package com.obvora.internal.messaging.inbox.viewholder;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obvora.R;
import com.obvora.databinding.InboxCardCampaignParentBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxFrontResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxAttrAdminResponse;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxAttrFrontResponse;
import com.obvora.internal.messaging.inbox.utils.PulsateCardPartComparator;
import com.obvora.internal.messaging.inbox.utils.PulsateViewHolder;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PulsateCardViewHolder extends PulsateViewHolder {
    // Data
    public PulsateInboxItem item;

    // Bindings
    public final InboxCardCampaignParentBinding mBinding;

    /**
     * The binding's root becomes the holder's itemView, so both refer to the same view tree.
     */
    public PulsateCardViewHolder( InboxCardCampaignParentBinding binding ) {
        super( binding.getRoot() );
        this.mBinding = binding;
    }

    /**
     * The order matters: hideAllViews must run first, because a recycled holder still shows the
     * sections of its previous card and setupFront makes visible only the sections this card uses.
     */
    public void bind( PulsateInboxItemCard item, LayoutInflater inflater ) {
        this.item = item;
        // Hide all views to make sure nothing is visible. If a view is used will react depending on the data from the item given
        hideAllViews();

        // Update card buttons
        setupCardButtonsVisibility( item );

        // Update card date
        setupCardDate( item );

        // Update front content (text, image, logo and text)
        setupFront( item, inflater );

        // Applies pending data-binding changes at once instead of on the next frame, so the row is
        // up to date before RecyclerView measures it.
        mBinding.executePendingBindings();
    }

    /**
     * The owner supplies listeners. bind never sets them, so they stay attached across rebinds of
     * this holder.
     */
    public void setOnClickDeleteButtonListener( PulsateOnSingleClickListener listener ) {
        mBinding.imageButtonDelete.setOnClickListener( listener );
    }

    /**
     * btnNo carries the reply or conversation label that updateCardReplyButton sets.
     */
    public void setOnClickReplyButtonListener( PulsateOnSingleClickListener listener ) {
        mBinding.cardContent.btnNo.setOnClickListener( listener );
    }

    /**
     * A single listener covers the whole card and both call-to-action buttons. At most one of
     * btnYes and btnYesNo is visible at a time, so the same handler serves whichever layout is
     * shown.
     */
    public void setOnClickCallToActionListener( PulsateOnSingleClickListener listener ) {
        mBinding.cardContent.cardView.setOnClickListener( listener );

        mBinding.cardContent.btnYes.setOnClickListener( listener );

        mBinding.cardContent.btnYesNo.setOnClickListener( listener );
    }

    /**
     * Hides all four front sections so that only the sections setupFront shows again can appear.
     * The content container's children are not removed here.
     */
    private void hideAllViews() {
        // Hide Header
        mBinding.cardContent.layoutAdminHeader.setVisibility( View.GONE );

        // Hide Headline Message
        mBinding.cardContent.layoutHeadline.setVisibility( View.GONE );

        // Hide single Text Message
        mBinding.cardContent.layoutText.setVisibility( View.GONE );

        // Hide single Image Message
        mBinding.cardContent.layoutImage.setVisibility( View.GONE );

        // Reset swipe translation
        mBinding.cardContent.layoutCardView.setTranslationX( 0 );
        mBinding.cardContent.cardView.setTranslationX( 0 );
    }

    /**
     * The default is a single combined button (btnYesNo). Only when replies are allowed does
     * updateCardReplyButton swap it for the split btnNo/btnYes pair.
     */
    private void setupCardButtonsVisibility( PulsateInboxItemCard item ) {
        // Setup Delete Button Color
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        int deleteButtonColor = ContextCompat.getColor( mBinding.getRoot().getContext(), R.color.pulsate_card_delete_icon_color );
        // SRC_ATOP tints only the opaque pixels of the icon, so its shape stays and only its color
        // changes. The drawable is changed in place.
        mBinding.imageButtonDelete.getDrawable().setColorFilter( deleteButtonColor, mode );

        mBinding.cardContent.btnNo.setTextColor( ContextCompat.getColor( mBinding.getRoot().getContext(), R.color.pulsate_card_reply_text_color ) );
        mBinding.cardContent.btnNo.setVisibility( View.GONE );
        mBinding.cardContent.btnYes.setVisibility( View.GONE );
        mBinding.cardContent.btnYesNo.setVisibility( View.VISIBLE );

        // Colors both call-to-action buttons whether or not they become visible, so switching
        // layouts needs no recoloring.
        updateCardViewMoreButton( item );

        // Update Card reply visibility
        if ( item.allowReply ) {
            updateCardReplyButton( item );
        }
    }

    /**
     * A lastInteractionAt of -1 hides the date row, but its text is still computed and set below.
     */
    private void setupCardDate( PulsateInboxItemCard item ) {
        if ( item.lastInteractionAt.longValue() == -1L ) {
            mBinding.cardDate.dateCardView.setVisibility( View.GONE );
        } else {
            mBinding.cardDate.dateCardView.setVisibility( View.VISIBLE );
        }

        // lastInteractionAt is in seconds, and DateUtils expects milliseconds: 90 becomes 90000.
        CharSequence time = DateUtils.getRelativeTimeSpanString( item.lastInteractionAt * 1000L );

        // Matches only the exact English wording. Text in any other language, or a different
        // count, falls through to the shortened form below.
        if ( time.equals( "0 minutes ago" ) ) {
            mBinding.cardDate.textDate.setText( "Just now" );
            mBinding.cardDate.textDate.setTextColor( Color.parseColor( "#bcbdbf" ) );
        } else {
            // Shortens the unit: "5 minutes ago" becomes "5 mins ago" and "1 minute ago" becomes
            // "1 min ago". Other units, such as hours, pass through unchanged.
            String dateRead = DateUtils.getRelativeTimeSpanString( item.lastInteractionAt * 1000L ).toString();
            dateRead = dateRead.replace( "minutes", "mins" ).replace( "minute", "min" );

            mBinding.cardDate.textDate.setText( dateRead );
            mBinding.cardDate.textDate.setTextColor( Color.parseColor( "#bcbdbf" ) );
        }
    }

    /**
     * Unread campaigns get the active color on both right-hand buttons and read ones get the
     * inactive color. The method is public, so it can also be called outside bind.
     */
    public void updateCardViewMoreButton( PulsateInboxItemCard item ) {
        if ( !item.isCampaignUnread ) {
            mBinding.cardContent.btnYes.setTextColor( ContextCompat.getColor( mBinding.getRoot().getContext(), R.color.pulsate_card_inactive_right_button_text_color ) );
            mBinding.cardContent.btnYesNo.setTextColor( ContextCompat.getColor( mBinding.getRoot().getContext(), R.color.pulsate_card_inactive_right_button_text_color ) );
        } else {
            mBinding.cardContent.btnYes.setTextColor( ContextCompat.getColor( mBinding.getRoot().getContext(), R.color.pulsate_card_active_right_button_text_color ) );
            mBinding.cardContent.btnYesNo.setTextColor( ContextCompat.getColor( mBinding.getRoot().getContext(), R.color.pulsate_card_active_right_button_text_color ) );
        }
    }

    /**
     * Switches to the split reply layout, then picks the btnNo label from two flags. With unread
     * messages, it shows the unread count if both sides replied and the reply label if not, in the
     * new-message color. With none unread, it shows "view conversation" or the reply label in the
     * normal reply color.
     */
    private void updateCardReplyButton( PulsateInboxItemCard item ) {
        mBinding.cardContent.btnNo.setVisibility( View.VISIBLE );
        mBinding.cardContent.btnYes.setVisibility( View.VISIBLE );
        mBinding.cardContent.btnYesNo.setVisibility( View.GONE );

        // userMessagesUnread is a boxed number that is unboxed for this comparison, so a null
        // value would throw NullPointerException.
        if ( item.userMessagesUnread != 0 ) {
            if ( item.isBothReplied ) {
                String text;
                String buttonTextPlural = mBinding.getRoot().getContext().getString( R.string.pulsate_new_messages_button_label );
                String buttonTextSingle = mBinding.getRoot().getContext().getString( R.string.pulsate_new_message_button_label );

                // A count of 1 uses the singular label; any other count, for example 3, uses the
                // plural label.
                if ( item.userMessagesUnread.intValue() == 1 ) {
                    text = buttonTextSingle;
                } else {
                    text = buttonTextPlural;
                }

                // For 3 unread, the text is the bullet, two spaces, "3", a space, then the plural
                // label. Two spaces follow the bullet because "● " and " " are joined.
                String replyButtonText = "● " + " " + item.userMessagesUnread + " " + text;

                mBinding.cardContent.btnNo.setText( replyButtonText );
                mBinding.cardContent.btnNo.setTextColor( ContextCompat.getColor( mBinding.getRoot().getContext(), R.color.pulsate_thread_card_new_message_text_color ) );
            } else {
                String replyButtonText = mBinding.getRoot().getContext().getString( R.string.pulsate_reply_button_label );
                mBinding.cardContent.btnNo.setText( replyButtonText );
                mBinding.cardContent.btnNo.setTextColor( ContextCompat.getColor( mBinding.getRoot().getContext(), R.color.pulsate_thread_card_new_message_text_color ) );
            }
        } else {
            // No unread messages: the button offers the conversation if both sides have replied,
            // otherwise a plain reply, in the normal reply color.
            if ( item.isBothReplied ) {
                String replyButtonText = mBinding.getRoot().getContext().getString( R.string.pulsate_view_conversation_button_label );
                mBinding.cardContent.btnNo.setText( replyButtonText );
                mBinding.cardContent.btnNo.setTextColor( ContextCompat.getColor( mBinding.getRoot().getContext(), R.color.pulsate_card_reply_text_color ) );
            } else {
                String replyButtonText = mBinding.getRoot().getContext().getString( R.string.pulsate_reply_button_label );
                mBinding.cardContent.btnNo.setText( replyButtonText );
                mBinding.cardContent.btnNo.setTextColor( ContextCompat.getColor( mBinding.getRoot().getContext(), R.color.pulsate_card_reply_text_color ) );
            }
        }
    }

    /**
     * Sorts the parts and collects the section views they use, with margin markers, in display
     * order, then rebuilds the content container from that list.
     */
    private void setupFront( PulsateInboxItemCard item, LayoutInflater inflater ) {
        // Validate that a front for this Card type will be found
        if ( item.front == null ) {
            // With no front, every section stays hidden from hideAllViews and the call-to-action
            // labels keep their previous text.
            return;
        }

        // Create layout utils
        final View margin = new View( mBinding.getRoot().getContext() );
        // This view is never added to the screen. It is only a marker in the layouts list whose
        // "margin" tag makes the rebuild loop inflate a card_item_margins spacer in its place.
        margin.setTag( "margin" );

        // Setup front according to its type
        Collections.sort( item.front, new PulsateCardPartComparator() );
        // Sorts item.front in place, so the item's own list keeps the new order. The layouts list
        // then gathers section views and margin markers in display order.
        List<View> layouts = new ArrayList<>();

        // Walk the parts in order of their position
        for ( int i = 0; i < item.front.size(); i++ ) {

            PulsateInboxFrontResponse part = item.front.get( i );
            // Item is Header
            if ( part.type.equals( "admin_header_with_message" ) ) {
                mBinding.cardContent.layoutAdminHeader.setVisibility( View.VISIBLE );

                setupCardAdminHeaderWithMessage( part );
                layouts.add( mBinding.cardContent.layoutAdminHeader );
            }

            // Item is Headline
            else if ( part.type.equals( "headline" ) ) {
                mBinding.cardContent.layoutHeadline.setVisibility( View.VISIBLE );

                setupCardHeadline( part );

                // A headline that is second to last also gets a trailing margin. With 4 parts and
                // the headline at index 2, the result is margin, headline, margin. Otherwise only
                // a leading margin is added.
                if ( ( i == ( item.front.size() - 2 ) ) ) {
                    layouts.add( margin );
                    layouts.add( mBinding.cardContent.layoutHeadline );
                    layouts.add( margin );
                } else {
                    layouts.add( margin );
                    layouts.add( mBinding.cardContent.layoutHeadline );
                }
            }

            // Item is single Text
            else if ( part.type.equals( "text" ) ) {
                mBinding.cardContent.layoutText.setVisibility( View.VISIBLE );

                setupCardText( part );

                // Same spacing rule as the headline: a text part at index size-2 is wrapped in
                // margins on both sides, and anywhere else it gets only a leading margin.
                if ( ( i == ( item.front.size() - 2 ) ) ) {
                    layouts.add( margin );
                    layouts.add( mBinding.cardContent.layoutText );
                    layouts.add( margin );
                } else {
                    layouts.add( margin );
                    layouts.add( mBinding.cardContent.layoutText );
                }
            }

            // Item is Image
            else if ( part.type.equals( "image" ) ) {
                PulsateInboxAttrFrontResponse attr = part.attrs.get( 0 );
                // An image at index 0, 1 or last gets no leading margin. With 5 parts, an image at
                // index 2 yields margin then image, while one at index 4 yields the image alone.
                if ( i == 0 || i == 1 || i == ( item.front.size() - 1 ) ) {
                    mBinding.cardContent.layoutImage.setVisibility( View.VISIBLE );

                    setupCardImage( part );

                    layouts.add( mBinding.cardContent.layoutImage );
                } else {
                    mBinding.cardContent.layoutImage.setVisibility( View.VISIBLE );

                    setupCardImage( part );

                    layouts.add( margin );
                    layouts.add( mBinding.cardContent.layoutImage );
                }
            }
            // Item is call to action button
            else if ( part.type.equals( "call_to_action" ) ) {
                // A call-to-action part adds no view to the content container; it only sets the
                // button labels. Part types not matched above are ignored.
                setupCardCallToAction( part );
            }

            // Clean and fill the Front Card with the item's layouts
            mBinding.cardContent.layoutCardContent.removeAllViews();
            // This loop sits inside the parts loop, so the container is cleared and refilled after
            // every part, and the pass after the last part sets the final content.
            for ( int j = 0; j < layouts.size(); j++ ) {
                if ( layouts.get( j ) != null && layouts.get( j ).getTag() != null && layouts.get( j ).getTag().equals( "margin" ) ) {
                    // Each marker inflates a fresh spacer appended to the container, so one marker
                    // object can stand for many spacers.
                    inflater.inflate( R.layout.card_item_margins, mBinding.cardContent.layoutCardContent );
                } else {
                    // Section views come from the binding. removeAllViews above detached them,
                    // which lets them be added again at index j, counted over markers and sections
                    // alike.
                    mBinding.cardContent.layoutCardContent.addView( layouts.get( j ), j );
                }
            }
        }
    }

    /**
     * Reads the first attribute's admin details. It sets the initials text, loads the avatar with
     * a circle crop, and writes the name with an optional job title as HTML, followed by the
     * message.
     */
    private void setupCardAdminHeaderWithMessage( PulsateInboxFrontResponse part ) {
        PulsateInboxAttrFrontResponse attr = part.attrs.get( 0 );

        PulsateInboxAttrAdminResponse admin = attr.admin;

        String imageUrl = admin.avatarUrl;
        String adminName = admin.name;
        String adminTitle = admin.getJobTitle();
        String message = attr.message;

        ImageView header_avatar = mBinding.cardContent.imageAvatar;
        TextView header_humanView = mBinding.cardContent.textAvatar;
        TextView header_adminTitle = mBinding.cardContent.textAdminTitle;
        TextView header_message = mBinding.cardContent.textMessage;

        header_humanView.setText( PulsateUtils.getInitials( adminName ) );

        // Glide uses the application context from the Dagger component rather than the view's
        // context.
        Glide.with( Pulsate.mPulsateDaggerComponent.application() ).
                load( imageUrl ).
                apply( RequestOptions.circleCropTransform() ).into( header_avatar );

        String htmlBoldAndFontColorTemplate = "<b>%s</b>";
        String htmlFontColorTemplate = " - <font color='%s'>%s</font>";
        String htmlSubTitle;
        String htmlMainTitle;

        // The name is bolded. The subtitle below is added only when the job title is not empty, so
        // an empty title leaves just "<b>name</b>".
        htmlMainTitle = String.format( htmlBoldAndFontColorTemplate, adminName );
        if ( adminTitle.isEmpty() ) {
            htmlSubTitle = "";
        } else {
            // %s writes the color int as a signed decimal: opaque black, for example, becomes
            // "-16777216" inside the font tag.
            htmlSubTitle = String.format( htmlFontColorTemplate, ContextCompat.getColor( mBinding.getRoot().getContext(), R.color.pulsate_card_admin_title_text_color ), adminTitle );
        }

        header_adminTitle.setTextColor( ContextCompat.getColor( mBinding.getRoot().getContext(), R.color.pulsate_card_admin_name_text_color ) );
        // The name color set here covers the bold name, while the font tag colors only the " -
        // title" suffix.
        header_adminTitle.setText( Html.fromHtml( htmlMainTitle + htmlSubTitle ) );
        header_message.setText( message );
        header_message.setTextColor( ContextCompat.getColor( mBinding.getRoot().getContext(), R.color.pulsate_card_text_color ) );
    }

    /**
     * Shows the first attribute's text as the headline, aligned to the start edge in the card text
     * color.
     */
    private void setupCardHeadline( PulsateInboxFrontResponse part ) {
        PulsateInboxAttrFrontResponse attr = part.attrs.get( 0 );
        String text = attr.text;

        TextView headlineView = mBinding.cardContent.itemTextHeader;
        headlineView.setGravity( Gravity.START );
        headlineView.setText( text );
        headlineView.setTextColor( ContextCompat.getColor( mBinding.getRoot().getContext(), R.color.pulsate_card_text_color ) );
    }

    /**
     * Same as the headline, but it fills the body text view.
     */
    private void setupCardText( PulsateInboxFrontResponse part ) {
        PulsateInboxAttrFrontResponse attr = part.attrs.get( 0 );
        String text = attr.text;

        TextView textView = mBinding.cardContent.itemText;
        textView.setGravity( Gravity.START );
        textView.setText( text );
        textView.setTextColor( ContextCompat.getColor( mBinding.getRoot().getContext(), R.color.pulsate_card_text_color ) );
    }

    /**
     * Shows the placeholder and progress views and keeps the image invisible, which still holds
     * its space, until Glide reports that the resource is ready.
     */
    private void setupCardImage( PulsateInboxFrontResponse part ) {
        PulsateInboxAttrFrontResponse attr = part.attrs.get( 0 );
        String imageUrl = attr.imageUrl;
        int imageWidth = attr.width;
        int imageHeight = attr.height;

        mBinding.cardContent.itemImageProgress.setVisibility( View.VISIBLE );
        mBinding.cardContent.itemImageBackground.setVisibility( View.VISIBLE );
        mBinding.cardContent.itemImage.setVisibility( View.INVISIBLE );

        // Posting defers the work until the container has been laid out, so getWidth returns the
        // real width instead of 0.
        mBinding.cardContent.layoutCardContent.post( () -> {
            // Scale the image height to the width of the card content
            float itemWidthMultiplier = ( float ) mBinding.cardContent.layoutCardContent.getWidth() / imageWidth;

            mBinding.cardContent.itemImage.setMinimumWidth( mBinding.cardContent.layoutCardContent.getWidth() );
            mBinding.cardContent.itemImageProgress.setMinimumWidth( mBinding.cardContent.layoutCardContent.getWidth() );
            mBinding.cardContent.itemImageBackground.setMinimumWidth( mBinding.cardContent.layoutCardContent.getWidth() );

            // The height scales with the container width. For a 1000 px container and a 500×300
            // image, the multiplier is 2.0 and the minimum height is 600.
            mBinding.cardContent.itemImage.setMinimumHeight( ( int ) ( imageHeight * itemWidthMultiplier ) );
            mBinding.cardContent.itemImageProgress.setMinimumHeight( ( int ) ( imageHeight * itemWidthMultiplier ) );
            mBinding.cardContent.itemImageBackground.setMinimumHeight( ( int ) ( imageHeight * itemWidthMultiplier ) );

            Glide.with( Pulsate.mPulsateDaggerComponent.application() )
                    .load( imageUrl )
                    .listener( new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed( GlideException e, Object model, Target<Drawable> target, boolean isFirstResource ) {
                            // Returning false lets Glide handle the failure as usual. The progress
                            // and background views stay visible because only onResourceReady hides
                            // them.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady( Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource ) {
                            mBinding.cardContent.itemImage.setVisibility( View.VISIBLE );
                            mBinding.cardContent.itemImageProgress.setVisibility( View.GONE );
                            mBinding.cardContent.itemImageBackground.setVisibility( View.GONE );
                            // Returning false lets Glide still set the drawable on itemImage after
                            // the placeholders are swapped out.
                            return false;
                        }
                    } )
                    .into( mBinding.cardContent.itemImage );
        } );
    }

    /**
     * The label goes to both buttons because allowReply decides which of them is visible.
     */
    private void setupCardCallToAction( PulsateInboxFrontResponse part ) {
        PulsateInboxAttrFrontResponse attr = part.attrs.get( 0 );
        String title = attr.label;

        mBinding.cardContent.btnYes.setText( title );
        mBinding.cardContent.btnYesNo.setText( title );
    }

    @Override
    public PulsateInboxItem getPulsateInboxItem() {
        // Returns the card from the last bind, or null if bind has not yet been called.
        return item;
    }

}
