/*
 * Feeds a RecyclerView with inbox rows (campaign cards, talks, a loading row, an end row) or with
 * thread messages, choosing a layout from each item's runtime class and, for messages, from the
 * sender and text length. Data enters through setFeedData or setMessageData, which sort the new
 * list, diff it against mInboxItems and then replace it, or through setSingleItem, which appends
 * one row. Binding a card or talk pushes an impression event, and its buttons push click events,
 * into two subjects read through getOnClickEvents and getCardImpressionEvents. The constructor
 * loads the current user's initials and avatar setting in the background and rebinds every row
 * once they arrive. clear ends both streams and that load, and drops the inflater that
 * onCreateViewHolder needs.
 */
package com.obvora.internal.messaging.inbox.feed;

import android.app.Application;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvora.R;
import com.obvora.databinding.InboxCardCampaignParentBinding;
import com.obvora.databinding.InboxCardTalkParentBinding;
import com.obvora.databinding.ItemInboxEndBinding;
import com.obvora.databinding.ItemLoadMoreBinding;
import com.obvora.databinding.TalkAdminMessageLongItemBinding;
import com.obvora.databinding.TalkAdminMessageShortItemBinding;
import com.obvora.databinding.TalkUserMessageLongItemBinding;
import com.obvora.databinding.TalkUserMessageShortItemBinding;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.entities.PulsateCardImpression;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemEnd;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemLoading;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemTalk;
import com.obvora.internal.data.network.entities.response.inbox.messages.PulsateMessageResponse;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedClickEvent;
import com.obvora.internal.messaging.inbox.thread.PulsateThreadDiffUtilCallback;
import com.obvora.internal.messaging.inbox.utils.PulsateInboxComparator;
import com.obvora.internal.messaging.inbox.utils.PulsateMessageComparator;
import com.obvora.internal.messaging.inbox.utils.PulsateViewHolder;
import com.obvora.internal.messaging.inbox.viewholder.PulsateCardViewHolder;
import com.obvora.internal.messaging.inbox.viewholder.PulsateTalkViewHolder;
import com.obvora.internal.util.PulsateUtils;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PulsateFeedRecyclerAdapter extends RecyclerView.Adapter<PulsateViewHolder> {

    /**
     * The message view types use 5 to 8, so they never collide with the INBOX_ITEM values 0 to 4
     * and both sets can share one switch in onCreateViewHolder and onBindViewHolder.
     */
    private static final int TALK_ITEM_ADMIN_MESSAGE_SHORT = 8;
    private static final int TALK_ITEM_USER_MESSAGE_LONG = 5;
    private static final int TALK_ITEM_ADMIN_MESSAGE_LONG = 6;
    private static final int TALK_ITEM_USER_MESSAGE_SHORT = 7;

    private LayoutInflater mLayoutInflater;
    private final PublishSubject<PulsateFeedClickEvent> mOnClickSubject = PublishSubject.create();
    private final PublishSubject<PulsateCardImpression> mCardImpressionSubject = PublishSubject.create();
    /**
     * Single backing list for every row; an index here is the adapter position. It mixes item
     * subclasses, and getItemViewType inspects each one's class.
     */
    private final List<PulsateInboxItem> mInboxItems = new ArrayList<>();
    private Application mApplication;
    /**
     * Stays "" until the constructor's load succeeds, and on error it keeps that value. The
     * user-message binders treat "" as "no initials for the current user".
     */
    private String mInitials = "";
    /**
     * false until the load succeeds, so user rows bound earlier take the no-initials path.
     */
    private boolean mUseInitials;
    /**
     * Holds the constructor's subscription so clear can stop it before it calls
     * notifyDataSetChanged on a cleared adapter.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public static final int INBOX_ITEM_NONE = 0;
    public static final int INBOX_ITEM_CARD = 1;
    public static final int INBOX_ITEM_TALK = 2;
    public static final int INBOX_ITEM_LOADING = 3;
    public static final int INBOX_ITEM_END = 4;

    /**
     * The last row appended by setSingleItem, kept so a second call does not append another row
     * while that one is still in the list.
     */
    private PulsateInboxItem mSingleInboxItem;

    public PulsateFeedRecyclerAdapter(@NonNull Application application, @NonNull LayoutInflater layoutInflater, @NonNull PulsateDataManager dataManager) {
        super();

        application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mApplication = application;
        mLayoutInflater = layoutInflater;

        // The zipper runs on the io thread once both Singles succeed and writes mInitials and
        // mUseInitials there; onSuccess ignores the returned value. If either source fails,
        // onError only prints the trace and both fields keep their defaults.
        Single.zip(dataManager.getPulsateCurrentUserData(), dataManager.getPulsateSettings(), (pulsateUserDataDBO, pulsateSettingsDBO) -> {
            String first = pulsateUserDataDBO.firstName;
            String last = pulsateUserDataDBO.lastName;
            mInitials = PulsateUtils.getInitials(first + " " + last);
            mUseInitials = pulsateSettingsDBO.useInitialsForUserAvatar;
            return "";
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable b) {
                        mCompositeDisposable.add(b);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // Rows bound before the user data arrived used the defaults, so every row
                        // is rebound to pick up the initials.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });

    }

    public void setSingleItem(PulsateInboxItem inboxItem) {
        // Appends only when no single item has been set, or when the earlier one has since left
        // the list, for example after setFeedData replaced the contents.
        if (this.mSingleInboxItem == null || !mInboxItems.contains(this.mSingleInboxItem)) {
            this.mSingleInboxItem = inboxItem;
            mInboxItems.add(this.mSingleInboxItem);
            // The insert position comes from indexOf, which uses equals on the items, rather than
            // from size() - 1.
            int index = mInboxItems.indexOf(this.mSingleInboxItem);
            notifyItemInserted(index);
        }
    }

    public void setFeedData(List<PulsateInboxItem> inboxObjects) {
        // The new list is sorted before the diff is computed. The current list is diffed in the
        // order it is shown, which may be unsorted because setSingleItem appends without sorting.
        Collections.sort(inboxObjects, new PulsateInboxComparator());
        // The diff has to be computed while mInboxItems still holds the old rows. Collections.sort
        // above also reorders the caller's list in place.
        final DiffUtil.Callback diffCallback = new PulsateFeedDiffUtilCallback(this.mInboxItems, inboxObjects);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

        // The contents are replaced before dispatchUpdatesTo, so the rebinds it triggers read the
        // new items.
        mInboxItems.clear();
        mInboxItems.addAll(inboxObjects);
        diffResult.dispatchUpdatesTo(this);
    }

    public void setMessageData(List<PulsateMessageResponse> messageObjects) {
        // Both lists are sorted with the message comparator before the thread diff compares them.
        // Since addAll compiles, every PulsateMessageResponse is a PulsateInboxItem, and
        // afterwards the rows take the message view types.
        Collections.sort(mInboxItems, new PulsateMessageComparator());
        Collections.sort(messageObjects, new PulsateMessageComparator());
        final DiffUtil.Callback diffCallback = new PulsateThreadDiffUtilCallback(this.mInboxItems, messageObjects);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

        mInboxItems.clear();
        mInboxItems.addAll(messageObjects);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Returns the live backing list, not a copy; changes made through it do not notify the
     * RecyclerView.
     */
    public List<PulsateInboxItem> getInboxObjects() {
        return mInboxItems;
    }

    @Override
    public long getItemId(int index) {
        // The id is the guid's hash, so items with equal guids get equal ids. A null guid throws
        // here.
        return mInboxItems.get(index).guid.hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // The order of the instanceof checks decides the type; any class that matches none of them
        // gets INBOX_ITEM_NONE.
        if (mInboxItems.get(position) instanceof PulsateInboxItemCard) {
            return INBOX_ITEM_CARD;
        } else if (mInboxItems.get(position) instanceof PulsateInboxItemTalk) {
            return INBOX_ITEM_TALK;
        } else if (mInboxItems.get(position) instanceof PulsateInboxItemLoading) {
            return INBOX_ITEM_LOADING;
        } else if (mInboxItems.get(position) instanceof PulsateInboxItemEnd) {
            return INBOX_ITEM_END;
        } else if (mInboxItems.get(position) instanceof PulsateMessageResponse) {
            PulsateMessageResponse message = (PulsateMessageResponse)mInboxItems.get(position);
            // sender must be non-null. Only the exact string "admin" picks the admin layouts; any
            // other sender is treated as the user.
            if (message.sender.equals("admin")) {
                // Length is counted in chars: content of 19 chars gives the short layout, content
                // of 20 gives the long one.
                if (message.content.length() < 20) {
                    return TALK_ITEM_ADMIN_MESSAGE_SHORT;
                } else {
                    return TALK_ITEM_ADMIN_MESSAGE_LONG;
                }
            } else {
                if (message.content.length() < 20) {
                    return TALK_ITEM_USER_MESSAGE_SHORT;
                } else {
                    return TALK_ITEM_USER_MESSAGE_LONG;
                }
            }
        }
        return INBOX_ITEM_NONE;
    }

    @Override
    public int getItemCount() {
        return mInboxItems.size();
    }

    @Override
    public PulsateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case INBOX_ITEM_CARD: {
                InboxCardCampaignParentBinding binding = InboxCardCampaignParentBinding.inflate(mLayoutInflater, parent, false);
                return new PulsateCardViewHolder(binding);
            }
            case INBOX_ITEM_TALK: {
                InboxCardTalkParentBinding binding = InboxCardTalkParentBinding.inflate(mLayoutInflater, parent, false);
                return new PulsateTalkViewHolder(binding);
            }
            case INBOX_ITEM_LOADING: {
                ItemLoadMoreBinding binding = ItemLoadMoreBinding.inflate(mLayoutInflater, parent, false);
                return new InboxItemLoadingViewHolder(binding);
            }
            case INBOX_ITEM_END:
            {
                ItemInboxEndBinding binding = ItemInboxEndBinding.inflate(mLayoutInflater, parent, false);
                return new InboxItemEndViewHolder(binding);
            }
            case TALK_ITEM_USER_MESSAGE_LONG:
            {
                TalkUserMessageLongItemBinding binding = TalkUserMessageLongItemBinding.inflate(mLayoutInflater, parent, false);
                return new TalkUserMessageLongViewHolder(binding);
            }
            case TALK_ITEM_ADMIN_MESSAGE_LONG:
            {
                TalkAdminMessageLongItemBinding binding = TalkAdminMessageLongItemBinding.inflate(mLayoutInflater, parent, false);
                return new TalkAdminMessageLongViewHolder(binding);
            }
            case TALK_ITEM_USER_MESSAGE_SHORT:
            {
                TalkUserMessageShortItemBinding binding = TalkUserMessageShortItemBinding.inflate(mLayoutInflater, parent, false);
                return new TalkUserMessageShortViewHolder(binding);
            }
            case TALK_ITEM_ADMIN_MESSAGE_SHORT:
            {
                TalkAdminMessageShortItemBinding binding = TalkAdminMessageShortItemBinding.inflate(mLayoutInflater, parent, false);
                return new TalkAdminMessageShortViewHolder(binding);
            }
            // INBOX_ITEM_NONE and any unknown type inflate the end-of-inbox layout, so such a row
            // still gets a holder. onBindViewHolder leaves it unbound.
            default: {
                ItemInboxEndBinding binding = ItemInboxEndBinding.inflate(mLayoutInflater, parent, false);
                return new InboxItemEndViewHolder(binding);
            }
        }
    }

    @Override
    public void onBindViewHolder(PulsateViewHolder holder, int position) {
        PulsateInboxItem inboxItem = mInboxItems.get(position);
        // Switches on the holder's type, which matches getItemViewType for this position because
        // RecyclerView creates or reuses holders by that type.
        switch (holder.getItemViewType()) {
            case INBOX_ITEM_CARD: {
                // The casts hold only while the list at this position has the same class that
                // getItemViewType saw.
                PulsateInboxItemCard inboxItemCard = (PulsateInboxItemCard) mInboxItems.get(position);
                createCardView((PulsateCardViewHolder) holder, inboxItemCard);
                break;
            }
            case INBOX_ITEM_TALK: {
                PulsateInboxItemTalk inboxItemTalk = (PulsateInboxItemTalk) mInboxItems.get(position);
                createTalkView((PulsateTalkViewHolder) holder, inboxItemTalk);
                break;
            }
            case INBOX_ITEM_LOADING: {
                ((InboxItemLoadingViewHolder)holder).bind();
                break;
            }
            case INBOX_ITEM_END: {
                ((InboxItemEndViewHolder)holder).bind();
                break;
            }
            case TALK_ITEM_USER_MESSAGE_LONG: {
                PulsateMessageResponse message = (PulsateMessageResponse) mInboxItems.get(position);
                createUserMessageView((TalkUserMessageLongViewHolder)holder, message);
                break;
            }
            case TALK_ITEM_ADMIN_MESSAGE_LONG: {
                PulsateMessageResponse message = (PulsateMessageResponse) mInboxItems.get(position);
                createAdminMessageView((TalkAdminMessageLongViewHolder)holder, message);
                break;
            }
            case TALK_ITEM_USER_MESSAGE_SHORT: {
                PulsateMessageResponse message = (PulsateMessageResponse) mInboxItems.get(position);
                createShortUserMessageView((TalkUserMessageShortViewHolder)holder, message);
                break;
            }
            case TALK_ITEM_ADMIN_MESSAGE_SHORT: {
                PulsateMessageResponse message = (PulsateMessageResponse) mInboxItems.get(position);
                createShortAdminMessageView((TalkAdminMessageShortViewHolder)holder, message);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fills a short admin bubble. message.admin must be non-null, since its name gives the
     * initials and its avatar gives the image.
     */
    private void createShortAdminMessageView(TalkAdminMessageShortViewHolder holder, PulsateMessageResponse inboxMessageResponse) {
        holder.binding.textMessage.setText(inboxMessageResponse.content);
        holder.binding.textMessage.setTextColor(ContextCompat.getColor(holder.binding.getRoot().getContext(), R.color.pulsate_thread_card_admin_bubble_text_color));

        // createdAt is treated as seconds and scaled to the milliseconds DateUtils expects; 90
        // becomes 90,000 ms, shown as relative time such as "2 minutes ago" or a date.
        holder.binding.textDate.setText(DateUtils.getRelativeTimeSpanString(inboxMessageResponse.createdAt * 1000));
        holder.binding.textDate.setTextColor(ContextCompat.getColor(holder.binding.getRoot().getContext(), R.color.pulsate_thread_card_admin_bubble_date_color));

        holder.binding.textAvatar.setText(PulsateUtils.getInitials(inboxMessageResponse.admin.name));

        // SRC_ATOP paints the admin colour over the bubble background's opaque pixels only,
        // keeping its shape.
        PorterDuff.Mode porterDuffMode = PorterDuff.Mode.SRC_ATOP;
        int filterColor = ContextCompat.getColor(holder.binding.getRoot().getContext(), R.color.pulsate_thread_card_admin_bubble_color);
        holder.binding.bubbleLayout.getBackground().setColorFilter(filterColor, porterDuffMode);

        holder.binding.imageAvatar.setVisibility(View.VISIBLE);
        // Glide is tied to the Application, so the load follows the app's lifecycle, not that of
        // any screen. The URL is cropped to a circle.
        Glide.with(mApplication)
                .load(inboxMessageResponse.admin.avatar)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.binding.imageAvatar);
    }

    /**
     * Same steps as createShortAdminMessageView, applied to the long admin layout.
     */
    private void createAdminMessageView(TalkAdminMessageLongViewHolder holder, PulsateMessageResponse inboxMessageResponse) {
        holder.binding.textMessage.setText(inboxMessageResponse.content);
        holder.binding.textMessage.setTextColor(ContextCompat.getColor(holder.binding.getRoot().getContext(), R.color.pulsate_thread_card_admin_bubble_text_color));

        holder.binding.textDate.setText(DateUtils.getRelativeTimeSpanString(inboxMessageResponse.createdAt * 1000));
        holder.binding.textDate.setTextColor(ContextCompat.getColor(holder.binding.getRoot().getContext(), R.color.pulsate_thread_card_admin_bubble_date_color));

        holder.binding.textAvatar.setText(PulsateUtils.getInitials(inboxMessageResponse.admin.name));

        PorterDuff.Mode porterDuffMode = PorterDuff.Mode.SRC_ATOP;
        int filterColor = ContextCompat.getColor(holder.binding.getRoot().getContext(), R.color.pulsate_thread_card_admin_bubble_color);
        holder.binding.bubbleLayout.getBackground().setColorFilter(filterColor, porterDuffMode);

        holder.binding.imageAvatar.setVisibility(View.VISIBLE);
        Glide.with(mApplication)
                .load(inboxMessageResponse.admin.avatar)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.binding.imageAvatar);
    }

    /**
     * Fills a short user bubble. message.user and its avatar must be non-null.
     */
    private void createShortUserMessageView(TalkUserMessageShortViewHolder holder, PulsateMessageResponse inboxMessageResponse) {
        holder.binding.textMessage.setText(inboxMessageResponse.content);
        holder.binding.textMessage.setTextColor(ContextCompat.getColor(holder.binding.getRoot().getContext(), R.color.pulsate_thread_card_user_bubble_text_color));

        holder.binding.textDate.setText(DateUtils.getRelativeTimeSpanString(inboxMessageResponse.createdAt * 1000));
        holder.binding.textDate.setTextColor(ContextCompat.getColor(holder.binding.getRoot().getContext(), R.color.pulsate_thread_card_user_bubble_date_color));

        // When initials are on, the sender's initials are set here and may be replaced just below
        // by the current user's initials.
        if (mUseInitials) {
            holder.binding.textAvatar.setText(PulsateUtils.getInitials(inboxMessageResponse.user.fullname));
        }

        PorterDuff.Mode porterDuffMode = PorterDuff.Mode.SRC_ATOP;
        int filterColor = ContextCompat.getColor(holder.binding.getRoot().getContext(), R.color.pulsate_thread_card_user_bubble_color);
        holder.binding.bubbleLayout.getBackground().setColorFilter(filterColor, porterDuffMode);

        // The final avatar text is mInitials when the constructor loaded one, otherwise initials
        // built from the message's fullname. With initials off the text is not touched here.
        if (mUseInitials) {
            if (mInitials.equals("")) {
                holder.binding.textAvatar.setText(PulsateUtils.getInitials(inboxMessageResponse.user.fullname));
            }
            else {
                holder.binding.textAvatar.setText(mInitials);
            }
        }

        // Any avatar URL containing "anony" counts as anonymous; every other URL is loaded into
        // the image.
        if (!inboxMessageResponse.user.avatar.contains("anony")) {
            holder.binding.imageAvatar.setVisibility(View.VISIBLE);
            Glide.with(mApplication)
                    .load(inboxMessageResponse.user.avatar)
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.binding.imageAvatar);
        }
        else {

            // && binds tighter than ||, so this reads !mUseInitials || (mUseInitials && mInitials
            // is one of "UU", " ", "", "U U"). Example: initials on and mInitials "AB" hides the
            // image; initials off always shows the tinted person icon.
            if (!mUseInitials || (mUseInitials) && (mInitials.equals("UU") || mInitials.equals(" ")
                    || mInitials.equals("") || mInitials.equals("U U"))) {
                holder.binding.imageAvatar.setImageResource(R.drawable.ic_person_white_36dp);
                int imageFilterColor = ContextCompat.getColor(holder.binding.getRoot().getContext(), R.color.pulsate_anonymous_talk_icon_color);
                PorterDuff.Mode imageFilterMode = PorterDuff.Mode.SRC_ATOP;
                holder.binding.imageAvatar.getDrawable().setColorFilter(imageFilterColor, imageFilterMode);
                holder.binding.imageAvatar.setVisibility(View.VISIBLE);
            }
            else {
                // INVISIBLE hides the image but keeps its layout space.
                holder.binding.imageAvatar.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * Same steps as createShortUserMessageView, applied to the long user layout, including the
     * avatar and initials choice.
     */
    private void createUserMessageView(TalkUserMessageLongViewHolder holder, PulsateMessageResponse inboxMessageResponse) {
        holder.binding.textMessage.setText(inboxMessageResponse.content);
        holder.binding.textMessage.setTextColor(ContextCompat.getColor(holder.binding.getRoot().getContext(), R.color.pulsate_thread_card_user_bubble_text_color));

        holder.binding.textDate.setText(DateUtils.getRelativeTimeSpanString(inboxMessageResponse.createdAt * 1000));
        holder.binding.textDate.setTextColor(ContextCompat.getColor(holder.binding.getRoot().getContext(), R.color.pulsate_thread_card_user_bubble_date_color));

        if (mUseInitials) {
            holder.binding.textAvatar.setText(PulsateUtils.getInitials(inboxMessageResponse.user.fullname));
        }

        PorterDuff.Mode porterDuffMode = PorterDuff.Mode.SRC_ATOP;
        int filterColor = ContextCompat.getColor(holder.binding.getRoot().getContext(), R.color.pulsate_thread_card_user_bubble_color);
        holder.binding.bubbleLayout.getBackground().setColorFilter(filterColor, porterDuffMode);

        if (mUseInitials) {
            if (mInitials.equals("")) {
                holder.binding.textAvatar.setText(PulsateUtils.getInitials(inboxMessageResponse.user.fullname));
            }
            else {
                holder.binding.textAvatar.setText(mInitials);
            }
        }

        if (!inboxMessageResponse.user.avatar.contains("anony")) {
            holder.binding.imageAvatar.setVisibility(View.VISIBLE);
            Glide.with(mApplication)
                    .load(inboxMessageResponse.user.avatar)
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.binding.imageAvatar);
        }
        else {

            if (!mUseInitials || (mUseInitials) && (mInitials.equals("UU") || mInitials.equals(" ")
                || mInitials.equals("") || mInitials.equals("U U"))) {
                holder.binding.imageAvatar.setImageResource(R.drawable.ic_person_white_36dp);
                int imageFilterColor = ContextCompat.getColor(holder.binding.getRoot().getContext(), R.color.pulsate_anonymous_talk_icon_color);
                PorterDuff.Mode imageFilterMode = PorterDuff.Mode.SRC_ATOP;
                holder.binding.imageAvatar.getDrawable().setColorFilter(imageFilterColor, imageFilterMode);
                holder.binding.imageAvatar.setVisibility(View.VISIBLE);
            }
            else {
                holder.binding.imageAvatar.setVisibility(View.INVISIBLE);
            }

        }

    }

    /**
     * Runs on every bind, so a card that scrolls back into view emits another impression for the
     * same campaign.
     */
    private void createCardView(final PulsateCardViewHolder cardHolder, final PulsateInboxItemCard inboxCardResponse) {
        PulsateCardImpression pulsateCardImpression = new PulsateCardImpression(inboxCardResponse.campaignGuid, "campaign_impression",
                System.currentTimeMillis()/1000 + "");
        mCardImpressionSubject.onNext(pulsateCardImpression);
        cardHolder.bind(inboxCardResponse, mLayoutInflater);
        // The listeners are replaced on every bind, so each click reports the item bound most
        // recently to this holder.
        cardHolder.setOnClickDeleteButtonListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The position is read when the click happens, so it can be NO_POSITION (-1) if
                // the row was removed in the meantime.
                mOnClickSubject.onNext(new PulsateFeedClickEvent(inboxCardResponse, cardHolder.getAdapterPosition(), PulsateFeedClickEvent.EVENT_DELETE));
            }
        });
        cardHolder.setOnClickReplyButtonListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mOnClickSubject.onNext(new PulsateFeedClickEvent(inboxCardResponse, cardHolder.getAdapterPosition(), PulsateFeedClickEvent.EVENT_REPLY));
            }
        });
        cardHolder.setOnClickCallToActionListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mOnClickSubject.onNext(new PulsateFeedClickEvent(inboxCardResponse, cardHolder.getAdapterPosition(), PulsateFeedClickEvent.EVENT_VIEW_MORE));
            }
        });
    }

    /**
     * Same flow as createCardView, but the impression uses the talk's own guid and the type
     * "talk_impression".
     */
    private void createTalkView(final PulsateTalkViewHolder talkHolder, final PulsateInboxItemTalk inboxTalkResponse) {
        PulsateCardImpression pulsateCardImpression = new PulsateCardImpression(inboxTalkResponse.guid, "talk_impression",
                System.currentTimeMillis()/1000 + "");
        mCardImpressionSubject.onNext(pulsateCardImpression);
        talkHolder.bind(inboxTalkResponse);
        talkHolder.setOnClickDeleteButtonListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Talks use the same action codes as cards, but they have no call-to-action.
                mOnClickSubject.onNext(new PulsateFeedClickEvent(inboxTalkResponse, talkHolder.getAdapterPosition(), PulsateFeedClickEvent.EVENT_DELETE));
            }
        });
        talkHolder.setOnClickReplyButtonListener(new PulsateOnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mOnClickSubject.onNext(new PulsateFeedClickEvent(inboxTalkResponse, talkHolder.getAdapterPosition(), PulsateFeedClickEvent.EVENT_REPLY));
            }
        });
    }

    /**
     * Holder for the loading row; it has no item data, only an entry animation.
     */
    private class InboxItemLoadingViewHolder extends PulsateViewHolder {
        public final ItemLoadMoreBinding binding;

        InboxItemLoadingViewHolder(@NonNull ItemLoadMoreBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void bind() {
            // The slide-in starts again on every bind, so a reused loading row animates each time
            // it is shown.
            Animation animation = AnimationUtils.loadAnimation(binding.getRoot().getContext(), R.anim.slid_in_from_bottom);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // do nothing
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // do nothing
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // do nothing
                }
            });
            binding.mainLayout.startAnimation(animation);

            // Applies pending data-binding changes now rather than on the next frame.
            binding.executePendingBindings();
        }

        @Override
        public PulsateInboxItem getPulsateInboxItem() {
            return new PulsateInboxItem();
        }
    }

    /**
     * Holder for the end-of-inbox row, also used by onCreateViewHolder's default case. Its bind
     * sets nothing.
     */
    private class InboxItemEndViewHolder extends PulsateViewHolder {
        public final ItemInboxEndBinding binding;

        InboxItemEndViewHolder(@NonNull ItemInboxEndBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void bind() {
        }

        @Override
        public PulsateInboxItem getPulsateInboxItem() {
            return new PulsateInboxItem();
        }
    }

    /**
     * Holders for the four message layouts only keep their bindings; the create*MessageView
     * methods fill them in.
     */
    private class TalkUserMessageLongViewHolder extends PulsateViewHolder {
        public final TalkUserMessageLongItemBinding binding;

        public TalkUserMessageLongViewHolder(@NonNull TalkUserMessageLongItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public PulsateInboxItem getPulsateInboxItem() {
            return new PulsateInboxItem();
        }
    }

    private class TalkUserMessageShortViewHolder extends PulsateViewHolder {
        public final TalkUserMessageShortItemBinding binding;

        public TalkUserMessageShortViewHolder(@NonNull TalkUserMessageShortItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public PulsateInboxItem getPulsateInboxItem() {
            return new PulsateInboxItem();
        }
    }

    private class TalkAdminMessageLongViewHolder extends PulsateViewHolder {
        public final TalkAdminMessageLongItemBinding binding;

        public TalkAdminMessageLongViewHolder(@NonNull TalkAdminMessageLongItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public PulsateInboxItem getPulsateInboxItem() {
            return new PulsateInboxItem();
        }
    }

    private class TalkAdminMessageShortViewHolder extends PulsateViewHolder {
        public final TalkAdminMessageShortItemBinding binding;

        public TalkAdminMessageShortViewHolder(@NonNull TalkAdminMessageShortItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public PulsateInboxItem getPulsateInboxItem() {
            return new PulsateInboxItem();
        }
    }

    /**
     * A PublishSubject gives each subscriber only the events pushed after it subscribes. observeOn
     * posts delivery to the main thread, so a click reaches subscribers after the listener
     * returns.
     */
    public Observable<PulsateFeedClickEvent> getOnClickEvents() {
        return mOnClickSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same delivery as getOnClickEvents. Subscribers added after a row was bound miss that row's
     * impression.
     */
    public Observable<PulsateCardImpression> getCardImpressionEvents() {
        return mCardImpressionSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * After this, onCreateViewHolder would get a null inflater, and both subjects are complete, so
     * later clicks or binds emit nothing.
     */
    public void clear() {
        mInboxItems.clear();
        mLayoutInflater = null;
        mOnClickSubject.onComplete();
        mCardImpressionSubject.onComplete();
        // CompositeDisposable.clear disposes the constructor's subscription but keeps the
        // container usable, so no late notifyDataSetChanged reaches the cleared list.
        mCompositeDisposable.clear();
    }
}
