/*
 * Defines the binding for the talk card layout: a ConstraintLayout root holding an included date
 * card binding, an included talk content binding and a delete ImageButton. The constructor stores
 * each child binding and registers it as contained, so the children's rebind requests go through
 * this binding. The static methods inflate R.layout.inbox_card_talk_parent or bind to an existing
 * root of it.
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

public abstract class InboxCardTalkParentBinding extends ViewDataBinding {
  @NonNull
  public final InboxCardDateBinding cardDate;

  @NonNull
  public final InboxCardTalkContentBinding cardTalkContent;

  @NonNull
  public final ImageButton imageButtonDelete;

  @NonNull
  public final ConstraintLayout mainLayout;

  protected InboxCardTalkParentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      InboxCardDateBinding cardDate, InboxCardTalkContentBinding cardTalkContent,
      ImageButton imageButtonDelete, ConstraintLayout mainLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardDate = cardDate;
    // Registering the child right after assigning it makes this binding its container; the child's
    // rebind requests then defer to this parent instead of being scheduled on their own.
    setContainedBinding(this.cardDate);
    this.cardTalkContent = cardTalkContent;
    setContainedBinding(this.cardTalkContent);
    this.imageButtonDelete = imageButtonDelete;
    this.mainLayout = mainLayout;
  }

  @NonNull
  public static InboxCardTalkParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InboxCardTalkParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The given component is handed to inflateInternal together with this layout's id.
    return ViewDataBinding.<InboxCardTalkParentBinding>inflateInternal(inflater, R.layout.inbox_card_talk_parent, root, attachToRoot, component);
  }

  @NonNull
  public static InboxCardTalkParentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InboxCardTalkParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<InboxCardTalkParentBinding>inflateInternal(inflater, R.layout.inbox_card_talk_parent, null, false, component);
  }

  public static InboxCardTalkParentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static InboxCardTalkParentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated inbox_card_talk_parent layout for this cast to
    // hold.
    return (InboxCardTalkParentBinding)bind(component, view, R.layout.inbox_card_talk_parent);
  }
}
