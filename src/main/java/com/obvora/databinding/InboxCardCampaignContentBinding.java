/*
 * Exposes typed references to the views of the inbox_card_campaign_content layout, plus the usual
 * inflate and bind entry points for it. The inflate overloads resolve to
 * ViewDataBinding.inflateInternal with R.layout.inbox_card_campaign_content, and the overloads
 * without a component first take DataBindingUtil.getDefaultComponent(). bind casts what
 * ViewDataBinding.bind returns. InboxCardCampaignContentBindingImpl fills the protected
 * constructor, and InboxCardCampaignParentBinding holds an instance of this type as its
 * cardContent.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvora.R;

@SuppressWarnings("unchecked")
public abstract class InboxCardCampaignContentBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout helper rather than a drawn widget, held like the other views and filled
   * from slot 9.
   */
  @NonNull
  public final Barrier barrier;

  /**
   * btnNo, btnYes and btnYesNo share the Button type and come from slots 19, 21 and 20. Their
   * constructor positions, not their slots, decide which field is which.
   */
  @NonNull
  public final Button btnNo;

  @NonNull
  public final Button btnYes;

  @NonNull
  public final Button btnYesNo;

  @NonNull
  public final ConstraintLayout cardButtonsLayout;

  /**
   * Root of this layout: the Impl takes it from slot 0, which is outside its id table.
   */
  @NonNull
  public final CardView cardView;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final ImageView imageAvatar;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final ImageView itemImageBackground;

  @NonNull
  public final ImageView itemImageProgress;

  @NonNull
  public final TextView itemText;

  @NonNull
  public final TextView itemTextHeader;

  @NonNull
  public final ConstraintLayout layoutAdminHeader;

  @NonNull
  public final LinearLayout layoutCardContent;

  @NonNull
  public final RelativeLayout layoutCardView;

  @NonNull
  public final ConstraintLayout layoutHeadline;

  @NonNull
  public final ConstraintLayout layoutImage;

  @NonNull
  public final ConstraintLayout layoutText;

  @NonNull
  public final TextView textAdminTitle;

  @NonNull
  public final TextView textAvatar;

  @NonNull
  public final TextView textMessage;

  /**
   * Stores each argument as given. The parameters are in the alphabetical order of the fields, and
   * the Impl's casts must follow that order.
   */
  protected InboxCardCampaignContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Barrier barrier, Button btnNo, Button btnYes, Button btnYesNo,
      ConstraintLayout cardButtonsLayout, CardView cardView, View dividerView, ImageView imageAvatar,
      ImageView itemImage, ImageView itemImageBackground, ImageView itemImageProgress,
      TextView itemText, TextView itemTextHeader, ConstraintLayout layoutAdminHeader,
      LinearLayout layoutCardContent, RelativeLayout layoutCardView,
      ConstraintLayout layoutHeadline, ConstraintLayout layoutImage, ConstraintLayout layoutText,
      TextView textAdminTitle, TextView textAvatar, TextView textMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.btnNo = btnNo;
    this.btnYes = btnYes;
    this.btnYesNo = btnYesNo;
    this.cardButtonsLayout = cardButtonsLayout;
    this.cardView = cardView;
    this.dividerView = dividerView;
    this.imageAvatar = imageAvatar;
    this.itemImage = itemImage;
    this.itemImageBackground = itemImageBackground;
    this.itemImageProgress = itemImageProgress;
    this.itemText = itemText;
    this.itemTextHeader = itemTextHeader;
    this.layoutAdminHeader = layoutAdminHeader;
    this.layoutCardContent = layoutCardContent;
    this.layoutCardView = layoutCardView;
    this.layoutHeadline = layoutHeadline;
    this.layoutImage = layoutImage;
    this.layoutText = layoutText;
    this.textAdminTitle = textAdminTitle;
    this.textAvatar = textAvatar;
    this.textMessage = textMessage;
  }

  /**
   * When root is null, attachToRoot has no effect and the tree is returned unattached.
   */
  @NonNull
  public static InboxCardCampaignContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static InboxCardCampaignContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<InboxCardCampaignContentBinding>inflateInternal(inflater, R.layout.inbox_card_campaign_content, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the layout_ attributes on the root view are not applied.
   */
  @NonNull
  public static InboxCardCampaignContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static InboxCardCampaignContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<InboxCardCampaignContentBinding>inflateInternal(inflater, R.layout.inbox_card_campaign_content, null, false, component);
  }

  /**
   * For a view tree already inflated from inbox_card_campaign_content. The cast below assumes the
   * lookup for that layout id yields this type.
   */
  @NonNull
  public static InboxCardCampaignContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static InboxCardCampaignContentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (InboxCardCampaignContentBinding)bind(component, view, R.layout.inbox_card_campaign_content);
  }
}
