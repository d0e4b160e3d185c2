/*
 * Renders one conversation card in the inbox. bind stores the item, hides the four message bubbles
 * and empties the content container, then setupFront fills bubbles from the item's lastMessages
 * and appends them, after the header, into layoutCardContent in order. The first message decides
 * whether the user or the admin heads the card. That choice is kept in lastMessageFrom and read
 * both by updateTalkReplyButton and by the header code, which runs in a callback once the stored
 * settings load. Later messages reuse the single second bubble of their sender, and delete and
 * reply clicks are handled by listeners passed in through the two setter methods.
 */
package com.obvora.internal.messaging.inbox.viewholder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvora.R;
import com.obvora.databinding.InboxCardTalkParentBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxLastMessageResponse;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;
import com.obvora.internal.messaging.inbox.utils.PulsateViewHolder;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PulsateTalkViewHolder extends PulsateViewHolder {
    /**
     * Public, so code outside the holder can reach the card's views through it too; every view
     * below is reached through it, mostly via the nested cardTalkContent and cardDate bindings.
     */
    public final InboxCardTalkParentBinding mBinding;
    /**
     * Item from the latest bind, returned by getPulsateInboxItem; null until the first bind.
     */
    private PulsateInboxItem item;
    /**
     * Holds "user" or "admin" and is written only when setupFront handles index 0. hideAllViews
     * does not reset it, so an empty message list leaves the previous bind's value for
     * updateTalkReplyButton to read.
     */
    private String lastMessageFrom = "";

    public PulsateTalkViewHolder(InboxCardTalkParentBinding binding) {
        // The binding's root becomes the holder's item view.
        super(binding.getRoot());
        this.mBinding = binding;
    }

    /*
        Retrieve data from object
    */
    public void bind(PulsateInboxItemTalk pulsateTalkInboxItem) {
        // The item is stored first, then every bubble is hidden and the container emptied before
        // setupFront adds back only the views this item needs. executePendingBindings applies the
        // data-binding changes at once rather than waiting for the binding's scheduled pass.
        this.item = pulsateTalkInboxItem;
        hideAllViews();
        setupFront(pulsateTalkInboxItem);
        mBinding.executePendingBindings();
    }

    /**
     * Puts the card in a blank state for each bind. All four bubbles go GONE, any horizontal
     * offset left on the two card views is cleared, and layoutCardContent loses all its children,
     * which setupFront then adds back in message order.
     */
    private void hideAllViews() {
        mBinding.cardTalkContent.firstAdminMessageLayout.setVisibility(View.GONE);
        mBinding.cardTalkContent.secondAdminMessageLayout.setVisibility(View.GONE);
        mBinding.cardTalkContent.firstUserMessageLayout.setVisibility(View.GONE);
        mBinding.cardTalkContent.secondUserMessageLayout.setVisibility(View.GONE);
        mBinding.cardTalkContent.layoutCardView.setTranslationX(0);
        mBinding.cardTalkContent.cardView.setTranslationX(0);
        mBinding.cardTalkContent.layoutCardContent.removeAllViews();
    }

    /**
     * Only the delete image button receives this listener.
     */
    public void setOnClickDeleteButtonListener(PulsateOnSingleClickListener onClickListener) {
        mBinding.imageButtonDelete.setOnClickListener(onClickListener);
    }

    /**
     * The same listener goes on both the whole card and the reply button, so a tap on either one
     * runs it.
     */
    public void setOnClickReplyButtonListener(PulsateOnSingleClickListener onClickListener) {
        mBinding.cardTalkContent.cardView.setOnClickListener(onClickListener);
        mBinding.cardTalkContent.btnYesNo.setOnClickListener(onClickListener);
    }

    /**
     * Walks lastMessages by index. Index 0 sets lastMessageFrom, starts the header request and
     * fills the first bubble for its sender, and both the header and that bubble are queued. Any
     * later index fills the second bubble of its own sender. With three or more messages a second
     * bubble may be filled more than once, so the last such message is the one shown. An empty
     * list queues nothing.
     */
    @SuppressLint("ResourceType")
    public void setupFront(PulsateInboxItemTalk inboxTalkResponse) {
        List<View> talkViewList = new ArrayList<>();

        List<PulsateInboxLastMessageResponse> messagesList = inboxTalkResponse.lastMessages;
        for (int i = 0; i < messagesList.size(); i++) {
            PulsateInboxLastMessageResponse message = messagesList.get(i);
            // Only the exact string "user" selects the user bubbles; every other sender value is
            // drawn as admin.
            if (message.sender.equals("user")) {
                if (i == 0) {
                    lastMessageFrom = "user";
                    // setupTalkHeader's callback reads lastMessageFrom, so the field is set before
                    // the call.
                    setupTalkHeader(inboxTalkResponse);
                    setupFirstUserMessage(message);
                    talkViewList.add(mBinding.cardTalkContent.layoutAdminHeader);
                    talkViewList.add(mBinding.cardTalkContent.firstUserMessageLayout);
                } else {
                    setupSecondUserMessage(message);
                    talkViewList.add(mBinding.cardTalkContent.secondUserMessageLayout);
                }
            } else {
                if (i == 0) {
                    lastMessageFrom = "admin";
                    setupTalkHeader(inboxTalkResponse);
                    setupFirstAdminMessage(message);
                    talkViewList.add(mBinding.cardTalkContent.layoutAdminHeader);
                    talkViewList.add(mBinding.cardTalkContent.firstAdminMessageLayout);
                } else {
                    setupSecondAdminMessage(message);
                    talkViewList.add(mBinding.cardTalkContent.secondAdminMessageLayout);
                }
            }
        }

        // addView fails for a view that already has a parent, so each view is removed before it is
        // appended. This also moves a repeated view to its latest position.
        for (int c = 0; c < talkViewList.size(); c++) {
            mBinding.cardTalkContent.layoutCardContent.removeView(talkViewList.get(c));
            mBinding.cardTalkContent.layoutCardContent.addView(talkViewList.get(c));
        }

        // Runs after the loop because the label for the no-unread case depends on lastMessageFrom,
        // which is set at index 0.
        updateTalkReplyButton(inboxTalkResponse);

        // SRC_ATOP paints the colour over the icon's opaque pixels only, so the icon keeps its
        // shape.
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        int deleteIconColor = ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_delete_icon_color);
        mBinding.imageButtonDelete.getDrawable().setColorFilter(deleteIconColor, mMode);
    }

    /**
     * Picks the reply button's label and colour from the unread count, bothReplied and
     * lastMessageFrom, so it must run after setupFront has set that field. A nonzero count with
     * bothReplied shows a dot, the count and a label: 3 gives "●  3 " followed by the plural
     * string, and 1 takes the singular string. A nonzero count without bothReplied shows the reply
     * label. A zero count shows view conversation when the user spoke first, and reply otherwise.
     */
    public void updateTalkReplyButton(PulsateInboxItemTalk inboxTalkResponse) {
        // Any nonzero value, negative included, takes this branch, and both of its cases use the
        // new-message colour.
        if (inboxTalkResponse.userMessagesUnread != 0) {
            if (inboxTalkResponse.bothReplied) {
                String newMessages = mBinding.getRoot().getContext().getString(R.string.pulsate_new_messages_button_label);
                if (inboxTalkResponse.userMessagesUnread == 1) {
                    newMessages = mBinding.getRoot().getContext().getString(R.string.pulsate_new_message_button_label);
                }
                mBinding.cardTalkContent.btnYesNo.setText("●  " + inboxTalkResponse.userMessagesUnread + " " + newMessages);
                mBinding.cardTalkContent.btnYesNo.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_thread_card_new_message_text_color));
            } else {
                mBinding.cardTalkContent.btnYesNo.setText(mBinding.getRoot().getContext().getString(R.string.pulsate_reply_button_label));
                mBinding.cardTalkContent.btnYesNo.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_thread_card_new_message_text_color));
            }
        } else {
            // With nothing unread, both labels use the plain reply colour; only the text depends
            // on who sent the first message.
            if (lastMessageFrom.equals("user")) {
                mBinding.cardTalkContent.btnYesNo.setText(mBinding.getRoot().getContext().getString(R.string.pulsate_view_conversation_button_label));
                mBinding.cardTalkContent.btnYesNo.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_reply_text_color));
            } else {
                mBinding.cardTalkContent.btnYesNo.setText(mBinding.getRoot().getContext().getString(R.string.pulsate_reply_button_label));
                mBinding.cardTalkContent.btnYesNo.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_reply_text_color));
            }
        }
    }

    /**
     * Fills the header avatar and title once the stored settings arrive through a Single.
     * lastMessageFrom is read when onSuccess runs, not when the request is made. A user header
     * shows the user's avatar, or an initials or anonymous fallback, with a name or YOU title. An
     * admin header shows the admin avatar, initials, and a name and job-title line trimmed to fit
     * the title's width.
     */
    private void setupTalkHeader(PulsateInboxItemTalk inboxTalkResponse) {
        Pulsate.mPulsateDaggerComponent.dataManager().getPulsateSettings().subscribe(new SingleObserver<PulsateSettingsDBO>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(PulsateSettingsDBO dbo) {

                if (lastMessageFrom.equals("user")) {
                    TextView textAvatar = mBinding.cardTalkContent.textAvatar;
                    ImageView imageAvatar = mBinding.cardTalkContent.imageAvatar;

                    // This flag governs both the avatar fallback and whether the user's name or
                    // the YOU string heads the title.
                    boolean useInitialsForUserAvatar = dbo.useInitialsForUserAvatar;

                    // An avatar URL containing "anony" counts as having no picture. Any other URL
                    // loads through Glide cropped to a circle, and the image view's visibility is
                    // not changed.
                    if (!inboxTalkResponse.user.avatar.contains("anony")) {
                        Glide.with(Pulsate.mPulsateDaggerComponent.application())
                                .load(inboxTalkResponse.user.avatar)
                                .apply(RequestOptions.circleCropTransform())
                                .into(imageAvatar);
                    } else {
                        // Initials are used only when the flag is on and the name is not empty, a
                        // single space or "Unknown User". In that case the image is made
                        // INVISIBLE, which keeps its space. Otherwise the built-in person icon is
                        // shown, tinted with the anonymous icon colour.
                        if (useInitialsForUserAvatar == true && !inboxTalkResponse.user.fullname.equals("") && !inboxTalkResponse.user.fullname.equals(" ") && !inboxTalkResponse.user.fullname.equals("Unknown User")) {
                            imageAvatar.setVisibility(View.INVISIBLE);
                        } else {
                            imageAvatar.setImageResource(R.drawable.ic_person_white_36dp);
                            PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
                            int anonIconColor = ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_anonymous_inbox_icon_color);
                            imageAvatar.getDrawable().setColorFilter(anonIconColor, mMode);
                            imageAvatar.setVisibility(View.VISIBLE);
                        }
                    }
                    TextView textAdminTitle = mBinding.cardTalkContent.textAdminTitle;

                    String youReplied = "<b>" + inboxTalkResponse.user.fullname + "</b>";

                    // Same test as the avatar fallback, negated: whenever initials are not used
                    // for a real name, the title shows the YOU string instead of the name.
                    if (!(useInitialsForUserAvatar == true && !inboxTalkResponse.user.fullname.equals("") && !inboxTalkResponse.user.fullname.equals(" ") && !inboxTalkResponse.user.fullname.equals("Unknown User"))) {
                        youReplied = "<b>" + mBinding.getRoot().getContext().getString(R.string.pulsate_YOU_in_message_card) + "</b>";
                    }

                    // The font colour is written as the decimal int that getColor returns, not as
                    // a hex string.
                    String repliedMessage = "<font color='" + ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_admin_title_text_color) + "'>" + mBinding.getRoot().getContext().getString(R.string.pulsate_sent_a_message) + "</font>";

                    textAdminTitle.setTextColor(ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_admin_name_text_color));
                    textAdminTitle.setText(Html.fromHtml(youReplied + " " + repliedMessage));
                    // The initials text is set only when the flag is on; with the flag off,
                    // textAvatar keeps whatever text it already had.
                    if (useInitialsForUserAvatar == true)
                        textAvatar.setText(PulsateUtils.getInitials(inboxTalkResponse.user.fullname));
                } else {
                    TextView textAvatar = mBinding.cardTalkContent.textAvatar;
                    ImageView imageAvatar = mBinding.cardTalkContent.imageAvatar;

                    // Admin avatars always load from the URL, with no anonymous fallback.
                    Glide.with(Pulsate.mPulsateDaggerComponent.application())
                            .load(inboxTalkResponse.admin.avatar)
                            .apply(RequestOptions.circleCropTransform())
                            .into(imageAvatar);

                    TextView textAdminTitle = mBinding.cardTalkContent.textAdminTitle;

                    // Deferred with post so the title view has been laid out, and getWidth, used
                    // by getMaxTextWidth, returns its real width rather than zero.
                    textAdminTitle.post(() -> {
                        String name = inboxTalkResponse.admin.name;
                        String jobTitle = inboxTalkResponse.admin.getJobTitle();
                        // Plain character count of the name, the separator and the job title;
                        // comparing it with the count that fits shows whether anything must be
                        // cut.
                        int jobTitleLengthWithMarkup = (name + " - " + jobTitle).length();
                        int adminSentMessageCharWidth = getMaxTextWidth(name + " - " + jobTitle, textAdminTitle);
                        // getMaxTextWidth returns the full length when the text fits, so any
                        // difference means it is too wide. Example: name "Ann" and job title
                        // "Customer Success Lead" give 27 characters. If only 20 fit, trimLength
                        // is 20 - 3 - 6 = 11 and the job title becomes "Customer Su...", so "Ann -
                        // Customer Su..." is exactly 20 characters.
                        if (jobTitleLengthWithMarkup != adminSentMessageCharWidth) {
                            // Leave room for the name, the " - " separator and the "..." suffix
                            int trimLength = adminSentMessageCharWidth - name.length() - 6;
                            // A name too long to leave any room clamps trimLength to 0, so the job
                            // title becomes just "...". Because the fitting count is below the
                            // full length, trimLength always stays under the job title's length
                            // and substring stays in range.
                            if (trimLength < 0) {
                                trimLength = 0;
                            }
                            jobTitle = jobTitle.substring(0, trimLength) + "...";
                        }

                        String adminSentMessage = "";
                        // An empty job title drops the " - " separator entirely; a trimmed job
                        // title is at least "..." and so is kept.
                        if (!jobTitle.isEmpty()) {
                            adminSentMessage = " - " + "<font color='" + ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_admin_title_text_color) + "'>" + jobTitle + "</font>";
                        }

                        String repliedMessage_2 = "";
                        // The <br> puts this status on its own line under the name; bothReplied
                        // chooses the replied-to-your-message string over sent-a-message.
                        if (inboxTalkResponse.bothReplied) {
                            repliedMessage_2 = "<font color='" + ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_admin_title_text_color) + "'><br>" + mBinding.getRoot().getContext().getString(R.string.pulsate_replied_to_your_message) + "</font>";
                        } else {
                            repliedMessage_2 = "<font color='" + ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_card_admin_title_text_color) + "'><br>" + mBinding.getRoot().getContext().getString(R.string.pulsate_sent_a_message) + "</font>";
                        }
                        textAdminTitle.setText(Html.fromHtml("<b>" + name + "</b>" + adminSentMessage + repliedMessage_2));
                    });

                    // Admin initials are set on every admin header, unlike in the user branch.
                    // They are set outside the posted block, so they appear before the title text
                    // does.
                    textAvatar.setText(PulsateUtils.getInitials(inboxTalkResponse.admin.name));
                }
            }

            // A failed settings load only logs the stack trace, and the header views keep whatever
            // an earlier bind left in them.
            @Override
            public void onError(Throwable e) {

                e.printStackTrace();
            }
        });
    }

    /**
     * Returns how many leading characters of sentence fit within textAdminTitle's current width;
     * the result is a character count, not a pixel width. It measures with the given view's paint
     * and, while the text is too wide, drops the last character and recurses once per removed
     * character. Text that already fits returns its full length. An empty string measures zero
     * wide, so the result falls to 0 when not even one character fits, for example while the width
     * is still 0.
     */
    private int getMaxTextWidth(String sentence, TextView textView) {
        Rect bounds = new Rect();
        Paint textPaint = textView.getPaint();
        textPaint.getTextBounds(sentence, 0, sentence.length(), bounds);
        int height = bounds.height();
        int width = bounds.width();

        // The limit is always textAdminTitle's width, whichever view's paint was passed in.
        if (width > mBinding.cardTalkContent.textAdminTitle.getWidth()) {
            sentence = sentence.substring(0, sentence.length() - 1);
            return getMaxTextWidth(sentence, textView);
        } else {
            return sentence.length();
        }
    }

    /**
     * Fills the first user bubble. Because only index 0 reaches this method, it also sets the
     * card-level date. createdAt is scaled by 1000 because DateUtils takes milliseconds.
     */
    private void setupFirstUserMessage(PulsateInboxLastMessageResponse message) {
        mBinding.cardTalkContent.firstUserMessageLayout.setVisibility(View.VISIBLE);

        String messageText = message.content;
        long timeSpan = message.createdAt;

        long ts = timeSpan * 1000;
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        int userBubbleColor = ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_thread_card_user_bubble_color);
        mBinding.cardTalkContent.firstUserBubbleLayout.getBackground().setColorFilter(userBubbleColor, mMode);

        mBinding.cardTalkContent.firstUserTextMessage.setText(messageText);
        TextView mTextTime = mBinding.cardTalkContent.firstUserTextDate;
        // A relative string of exactly "0 minutes ago" becomes "Just now"; any other span is shown
        // as DateUtils formats it.
        if (DateUtils.getRelativeTimeSpanString(ts).equals("0 minutes ago")) {
            mTextTime.setText("Just now");
        } else {
            mTextTime.setText(DateUtils.getRelativeTimeSpanString(ts));
        }

        // A createdAt of -1 hides the card date view, but the date texts below are still set from
        // the resulting -1000 timestamp.
        if (timeSpan == -1) {
            mBinding.cardDate.dateCardView.setVisibility(View.GONE);
        } else {
            mBinding.cardDate.dateCardView.setVisibility(View.VISIBLE);
        }

        if (DateUtils.getRelativeTimeSpanString(ts).equals("0 minutes ago")) {
            mBinding.cardDate.textDate.setText("Just now");
            mBinding.cardDate.textDate.setTextColor(Color.parseColor("#bcbdbf"));
        } else {
            CharSequence cardDate = DateUtils.getRelativeTimeSpanString(ts).toString();
            // Shortens the units for the card date: "5 minutes ago" becomes "5 mins ago" and "1
            // minute ago" becomes "1 min ago".
            cardDate = cardDate.toString().replace("minutes", "mins").replace("minute", "min");
            mBinding.cardDate.textDate.setText(cardDate);
            mBinding.cardDate.textDate.setTextColor(Color.parseColor("#bcbdbf"));
        }

        // Messages longer than 20 characters remove the spacer with GONE, while shorter ones keep
        // its space with INVISIBLE. A 25-character message gets no gap; a 12-character one keeps
        // it.
        if (messageText.length() > 20) {
            mBinding.cardTalkContent.firstUserImageMargin.setVisibility(View.GONE);
        } else {
            mBinding.cardTalkContent.firstUserImageMargin.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same as the first user bubble but leaves the card date alone. It runs for each user message
     * after index 0, so it ends up showing the last one.
     */
    private void setupSecondUserMessage(PulsateInboxLastMessageResponse message) {
        mBinding.cardTalkContent.secondUserMessageLayout.setVisibility(View.VISIBLE);

        String messageText = message.content;
        Long timeSpan = message.createdAt;

        long ts = timeSpan * 1000;
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        int userBubbleColor = ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_thread_card_user_bubble_color);
        mBinding.cardTalkContent.secondUserBubbleLayout.getBackground().setColorFilter(userBubbleColor, mMode);
        mBinding.cardTalkContent.secondUserTextMessage.setText(messageText);
        TextView mTextTime = mBinding.cardTalkContent.secondUserTextDate;
        if (DateUtils.getRelativeTimeSpanString(ts).equals("0 minutes ago")) {
            mTextTime.setText("Just now");
        } else {
            mTextTime.setText(DateUtils.getRelativeTimeSpanString(ts));
        }

        if (messageText.length() > 20) {
            mBinding.cardTalkContent.secondUserImageMargin.setVisibility(View.GONE);
        } else {
            mBinding.cardTalkContent.secondUserImageMargin.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Admin counterpart of setupFirstUserMessage: it uses the admin bubble colour and, since only
     * index 0 reaches it, sets the card date the same way.
     */
    private void setupFirstAdminMessage(PulsateInboxLastMessageResponse message) {
        mBinding.cardTalkContent.firstAdminMessageLayout.setVisibility(View.VISIBLE);

        String messageText = message.content;
        Long timeSpan = message.createdAt;

        long ts = timeSpan * 1000;
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        int adminBubbleColor = ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_thread_card_admin_bubble_color);
        mBinding.cardTalkContent.firstAdminBubbleLayout.getBackground().setColorFilter(adminBubbleColor, mMode);

        mBinding.cardTalkContent.firstAdminTextMessage.setText(messageText);
        TextView mTextTime = mBinding.cardTalkContent.firstAdminTextDate;
        if (DateUtils.getRelativeTimeSpanString(ts).equals("0 minutes ago")) {
            mTextTime.setText("Just now");
        } else {
            mTextTime.setText(DateUtils.getRelativeTimeSpanString(ts));
        }

        if (timeSpan == -1) {
            mBinding.cardDate.dateCardView.setVisibility(View.GONE);
        } else {
            mBinding.cardDate.dateCardView.setVisibility(View.VISIBLE);
        }

        if (DateUtils.getRelativeTimeSpanString(ts).equals("0 minutes ago")) {
            mBinding.cardDate.textDate.setText("Just now");
            mBinding.cardDate.textDate.setTextColor(Color.parseColor("#bcbdbf"));
        } else {
            CharSequence cardDate = DateUtils.getRelativeTimeSpanString(ts).toString();
            cardDate = cardDate.toString().replace("minutes", "mins").replace("minute", "min");
            mBinding.cardDate.textDate.setText(cardDate);
            mBinding.cardDate.textDate.setTextColor(Color.parseColor("#bcbdbf"));
        }

        if (messageText.length() > 20) {
            mBinding.cardTalkContent.firstAdminImageMargin.setVisibility(View.GONE);
        } else {
            mBinding.cardTalkContent.firstAdminImageMargin.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Admin counterpart of setupSecondUserMessage; each later admin message overwrites the one
     * before it here.
     */
    private void setupSecondAdminMessage(PulsateInboxLastMessageResponse message) {
        mBinding.cardTalkContent.secondAdminMessageLayout.setVisibility(View.VISIBLE);

        String messageText = message.content;
        Long timeSpan = message.createdAt;

        long ts = timeSpan * 1000;
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        int adminBubbleColor = ContextCompat.getColor(mBinding.getRoot().getContext(), R.color.pulsate_thread_card_admin_bubble_color);
        mBinding.cardTalkContent.secondAdminBubbleLayout.getBackground().setColorFilter(adminBubbleColor, mMode);

        mBinding.cardTalkContent.secondAdminTextMessage.setText(messageText);
        TextView mTextTime = mBinding.cardTalkContent.secondAdminTextDate;
        if (DateUtils.getRelativeTimeSpanString(ts).equals("0 minutes ago")) {
            mTextTime.setText("Just now");
        } else {
            mTextTime.setText(DateUtils.getRelativeTimeSpanString(ts));
        }

        if (messageText.length() > 20) {
            mBinding.cardTalkContent.secondAdminImageMargin.setVisibility(View.GONE);
        } else {
            mBinding.cardTalkContent.secondAdminImageMargin.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the item from the latest bind, or null before any bind.
     */
    @Override
    public PulsateInboxItem getPulsateInboxItem() {
        return item;
    }

}
