/*
 * Declares the binding type for the item_inbox_end layout and gives callers static ways to get
 * one. A caller can either inflate the layout or bind a view already inflated from it. Every
 * overload without a component fills in DataBindingUtil's default component and forwards to the
 * overload that takes one, which hands the layout id to ViewDataBinding. The type exposes no view
 * fields, so callers reach the view only through its root.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvora.R;

/**
 * Binding for the row that ends the feed; it maps no views.
 */
public abstract class ItemInboxEndBinding extends ViewDataBinding {
  /**
   * Takes only the count of observed local fields, which the subclass passes as 0.
   */
  protected ItemInboxEndBinding(Object _bindingComponent, View _root,int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemInboxEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component. With attachToRoot true, the new view is added to root;
    // with false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.item_inbox_end, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemInboxEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemInboxEndBinding>inflateInternal(inflater, R.layout.item_inbox_end, root, attachToRoot, component);
  }

  @NonNull
  public static ItemInboxEndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.item_inbox_end, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemInboxEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated root gets no layout parameters from a container.
    return ViewDataBinding.<ItemInboxEndBinding>inflateInternal(inflater, R.layout.item_inbox_end, null, false, component);
  }

  public static ItemInboxEndBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemInboxEndBinding bind(@NonNull View view, @Nullable Object component) {
    // Gets the binding for a view already inflated from this layout; the cast assumes the view
    // came from item_inbox_end.
    return (ItemInboxEndBinding)bind(component, view, R.layout.item_inbox_end);
  }
}
