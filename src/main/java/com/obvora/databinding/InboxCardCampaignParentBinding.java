/*
 * Binding for the inbox_card_campaign_parent layout. It holds two child bindings, one for the
 * content part and one for the date part, next to an ImageButton and a ConstraintLayout. The
 * constructor stores each child binding and registers it with setContainedBinding, which ties the
 * child to this binding. inflate and bind follow the same overload pattern as the other bindings,
 * keyed by R.layout.inbox_card_campaign_parent.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvora.R;

@SuppressWarnings("unchecked")
public abstract class InboxCardCampaignParentBinding extends ViewDataBinding {
  /**
   * The content views are reached through this child binding, for example cardContent.btnYes.
   */
  @NonNull
  public final InboxCardCampaignContentBinding cardContent;

  @NonNull
  public final InboxCardDateBinding cardDate;

  @NonNull
  public final ImageButton imageButtonDelete;

  @NonNull
  public final ConstraintLayout mainLayout;

  protected InboxCardCampaignParentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      InboxCardCampaignContentBinding cardContent, InboxCardDateBinding cardDate,
      ImageButton imageButtonDelete, ConstraintLayout mainLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContent = cardContent;
    // Makes this binding the child's container, so the child's rebind requests go through this
    // binding. It reads the field, so it must come after the assignment above.
    setContainedBinding(this.cardContent);
    this.cardDate = cardDate;
    setContainedBinding(this.cardDate);
    this.imageButtonDelete = imageButtonDelete;
    this.mainLayout = mainLayout;
  }

  @NonNull
  public static InboxCardCampaignParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static InboxCardCampaignParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<InboxCardCampaignParentBinding>inflateInternal(inflater, R.layout.inbox_card_campaign_parent, root, attachToRoot, component);
  }

  @NonNull
  public static InboxCardCampaignParentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static InboxCardCampaignParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<InboxCardCampaignParentBinding>inflateInternal(inflater, R.layout.inbox_card_campaign_parent, null, false, component);
  }

  @NonNull
  public static InboxCardCampaignParentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static InboxCardCampaignParentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (InboxCardCampaignParentBinding)bind(component, view, R.layout.inbox_card_campaign_parent);
  }
}
