/*
 * Holds typed references to every id-bearing view of the talk content card: a CardView root,
 * header views with an avatar and title, two admin message bubbles, two user message bubbles and a
 * button. Callers fill these views directly through the public final fields. The static inflate
 * and bind methods create, or attach to, a binding for that one layout.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvora.R;

public abstract class InboxCardTalkContentBinding extends ViewDataBinding {
  @NonNull
  public final Button btnYesNo;

  @NonNull
  public final RelativeLayout cardButtonsLayout;

  @NonNull
  public final CardView cardView;

  /**
   * The first admin bubble uses seven fields: the bubble and message layouts, the message and date
   * texts, two ImageViews and a margin ImageView. The concrete subclass takes them from slots 7 to
   * 13.
   */
  @NonNull
  public final RelativeLayout firstAdminBubbleLayout;

  @NonNull
  public final ImageView firstAdminImageMargin;

  @NonNull
  public final ImageView firstAdminImageView5;

  @NonNull
  public final ImageView firstAdminImageView6;

  @NonNull
  public final RelativeLayout firstAdminMessageLayout;

  @NonNull
  public final TextView firstAdminTextDate;

  @NonNull
  public final TextView firstAdminTextMessage;

  /**
   * The first user bubble has the same seven-field shape as the admin ones, with ImageView3 and
   * ImageView4 in place of ImageView5 and ImageView6; it comes from slots 21 to 27.
   */
  @NonNull
  public final RelativeLayout firstUserBubbleLayout;

  @NonNull
  public final ImageView firstUserImageMargin;

  @NonNull
  public final ImageView firstUserImageView3;

  @NonNull
  public final ImageView firstUserImageView4;

  @NonNull
  public final RelativeLayout firstUserMessageLayout;

  @NonNull
  public final TextView firstUserTextDate;

  @NonNull
  public final TextView firstUserTextMessage;

  @NonNull
  public final ImageView imageAvatar;

  @NonNull
  public final RelativeLayout layoutAdminHeader;

  @NonNull
  public final LinearLayout layoutCardContent;

  @NonNull
  public final RelativeLayout layoutCardView;

  /**
   * The second admin bubble uses the same seven fields as the first, mapped from slots 14 to 20.
   */
  @NonNull
  public final RelativeLayout secondAdminBubbleLayout;

  @NonNull
  public final ImageView secondAdminImageMargin;

  @NonNull
  public final ImageView secondAdminImageView5;

  @NonNull
  public final ImageView secondAdminImageView6;

  @NonNull
  public final RelativeLayout secondAdminMessageLayout;

  @NonNull
  public final TextView secondAdminTextDate;

  @NonNull
  public final TextView secondAdminTextMessage;

  /**
   * The second user bubble mirrors the first user bubble and is mapped from slots 28 to 34.
   */
  @NonNull
  public final RelativeLayout secondUserBubbleLayout;

  @NonNull
  public final ImageView secondUserImageMargin;

  @NonNull
  public final ImageView secondUserImageView3;

  @NonNull
  public final ImageView secondUserImageView4;

  @NonNull
  public final RelativeLayout secondUserMessageLayout;

  @NonNull
  public final TextView secondUserTextDate;

  @NonNull
  public final TextView secondUserTextMessage;

  /**
   * textAdminTitle and textAvatar close the list; the concrete subclass reads them from slots 6
   * and 4.
   */
  @NonNull
  public final TextView textAdminTitle;

  @NonNull
  public final TextView textAvatar;

  /**
   * Parameters come in alphabetical order of field name, not layout order, so a subclass must pass
   * each view in exactly this position. Swapping two views of the same type would still compile
   * but would bind the wrong view.
   */
  protected InboxCardTalkContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnYesNo, RelativeLayout cardButtonsLayout, CardView cardView,
      RelativeLayout firstAdminBubbleLayout, ImageView firstAdminImageMargin,
      ImageView firstAdminImageView5, ImageView firstAdminImageView6,
      RelativeLayout firstAdminMessageLayout, TextView firstAdminTextDate,
      TextView firstAdminTextMessage, RelativeLayout firstUserBubbleLayout,
      ImageView firstUserImageMargin, ImageView firstUserImageView3, ImageView firstUserImageView4,
      RelativeLayout firstUserMessageLayout, TextView firstUserTextDate,
      TextView firstUserTextMessage, ImageView imageAvatar, RelativeLayout layoutAdminHeader,
      LinearLayout layoutCardContent, RelativeLayout layoutCardView,
      RelativeLayout secondAdminBubbleLayout, ImageView secondAdminImageMargin,
      ImageView secondAdminImageView5, ImageView secondAdminImageView6,
      RelativeLayout secondAdminMessageLayout, TextView secondAdminTextDate,
      TextView secondAdminTextMessage, RelativeLayout secondUserBubbleLayout,
      ImageView secondUserImageMargin, ImageView secondUserImageView3, ImageView secondUserImageView4,
      RelativeLayout secondUserMessageLayout, TextView secondUserTextDate,
      TextView secondUserTextMessage, TextView textAdminTitle, TextView textAvatar) {
    // The base class gets the observed-field count; the view fields are final and never reassigned
    // after this.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnYesNo = btnYesNo;
    this.cardButtonsLayout = cardButtonsLayout;
    this.cardView = cardView;
    this.firstAdminBubbleLayout = firstAdminBubbleLayout;
    this.firstAdminImageMargin = firstAdminImageMargin;
    this.firstAdminImageView5 = firstAdminImageView5;
    this.firstAdminImageView6 = firstAdminImageView6;
    this.firstAdminMessageLayout = firstAdminMessageLayout;
    this.firstAdminTextDate = firstAdminTextDate;
    this.firstAdminTextMessage = firstAdminTextMessage;
    this.firstUserBubbleLayout = firstUserBubbleLayout;
    this.firstUserImageMargin = firstUserImageMargin;
    this.firstUserImageView3 = firstUserImageView3;
    this.firstUserImageView4 = firstUserImageView4;
    this.firstUserMessageLayout = firstUserMessageLayout;
    this.firstUserTextDate = firstUserTextDate;
    this.firstUserTextMessage = firstUserTextMessage;
    this.imageAvatar = imageAvatar;
    this.layoutAdminHeader = layoutAdminHeader;
    this.layoutCardContent = layoutCardContent;
    this.layoutCardView = layoutCardView;
    this.secondAdminBubbleLayout = secondAdminBubbleLayout;
    this.secondAdminImageMargin = secondAdminImageMargin;
    this.secondAdminImageView5 = secondAdminImageView5;
    this.secondAdminImageView6 = secondAdminImageView6;
    this.secondAdminMessageLayout = secondAdminMessageLayout;
    this.secondAdminTextDate = secondAdminTextDate;
    this.secondAdminTextMessage = secondAdminTextMessage;
    this.secondUserBubbleLayout = secondUserBubbleLayout;
    this.secondUserImageMargin = secondUserImageMargin;
    this.secondUserImageView3 = secondUserImageView3;
    this.secondUserImageView4 = secondUserImageView4;
    this.secondUserMessageLayout = secondUserMessageLayout;
    this.secondUserTextDate = secondUserTextDate;
    this.secondUserTextMessage = secondUserTextMessage;
    this.textAdminTitle = textAdminTitle;
    this.textAvatar = textAvatar;
  }

  @NonNull
  public static InboxCardTalkContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing a parent with attachToRoot false applies the parent's layout parameters without
    // adding the view to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InboxCardTalkContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<InboxCardTalkContentBinding>inflateInternal(inflater, R.layout.inbox_card_talk_content, root, attachToRoot, component);
  }

  @NonNull
  public static InboxCardTalkContentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root's XML layout parameters are dropped until the view is added
    // somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InboxCardTalkContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<InboxCardTalkContentBinding>inflateInternal(inflater, R.layout.inbox_card_talk_content, null, false, component);
  }

  public static InboxCardTalkContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static InboxCardTalkContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated inbox_card_talk_content layout for this cast to
    // hold.
    return (InboxCardTalkContentBinding)bind(component, view, R.layout.inbox_card_talk_content);
  }
}
