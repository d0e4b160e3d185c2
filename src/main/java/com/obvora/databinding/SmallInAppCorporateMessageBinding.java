/*
 * Declares the binding for the small_in_app_corporate_message layout, with public handles to its
 * avatar image and message text, and static factories to get it. Inflate overloads without a
 * component add DataBindingUtil's default and forward to the ones that take it, which inflate the
 * layout through ViewDataBinding. Bind overloads wrap a view already inflated from the same
 * layout. Callers fill the avatar and text themselves through the fields, because no bound
 * variables drive them.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvora.R;

/**
 * Binding for the small in-app message sent as the company.
 */
public abstract class SmallInAppCorporateMessageBinding extends ViewDataBinding {
  /**
   * Filled from binding slot 1, the view with id image_avatar.
   */
  @NonNull
  public final ImageView imageAvatar;

  /**
   * Filled from slot 2, id text_message; it is set once and never replaced.
   */
  @NonNull
  public final TextView textMessage;

  /**
   * The subclass passes the views already cast. Its field count is 0, because nothing is observed.
   */
  protected SmallInAppCorporateMessageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageAvatar, TextView textMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageAvatar = imageAvatar;
    this.textMessage = textMessage;
  }

  @NonNull
  public static SmallInAppCorporateMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing root with attachToRoot false still lets the new view take layout parameters from
    // that parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.small_in_app_corporate_message, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static SmallInAppCorporateMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SmallInAppCorporateMessageBinding>inflateInternal(inflater, R.layout.small_in_app_corporate_message, root, attachToRoot, component);
  }

  @NonNull
  public static SmallInAppCorporateMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.small_in_app_corporate_message, null, false, component)
   */
  @NonNull
  @Deprecated
  public static SmallInAppCorporateMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SmallInAppCorporateMessageBinding>inflateInternal(inflater, R.layout.small_in_app_corporate_message, null, false, component);
  }

  public static SmallInAppCorporateMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static SmallInAppCorporateMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast, so the cast holds only if the view came from this layout.
    return (SmallInAppCorporateMessageBinding)bind(component, view, R.layout.small_in_app_corporate_message);
  }
}
