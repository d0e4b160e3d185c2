/*
 * Declares the binding for the small_in_app_personal_message layout. It exposes the avatar image,
 * an admin title and the message text as final fields, and offers static factories that produce
 * it. Inflate overloads lacking a component pass DataBindingUtil's default to the overloads that
 * take one, which inflate the layout through ViewDataBinding. Bind overloads attach a binding to a
 * view inflated from the same layout. It differs from the corporate message binding only by the
 * extra title text.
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
 * Binding for the small in-app message sent by a named admin.
 */
public abstract class SmallInAppPersonalMessageBinding extends ViewDataBinding {
  /**
   * Slot 1 of the mapped views, id image_avatar.
   */
  @NonNull
  public final ImageView imageAvatar;

  /**
   * Slot 2, id text_admin_title.
   */
  @NonNull
  public final TextView textAdminTitle;

  /**
   * Slot 3, id text_message; all three fields are set once, in the constructor.
   */
  @NonNull
  public final TextView textMessage;

  /**
   * The parameter order is avatar, title, message. The two TextView parameters would still compile
   * if swapped, so the subclass must keep slot 2 before slot 3.
   */
  protected SmallInAppPersonalMessageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageAvatar, TextView textAdminTitle, TextView textMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageAvatar = imageAvatar;
    this.textAdminTitle = textAdminTitle;
    this.textMessage = textMessage;
  }

  @NonNull
  public static SmallInAppPersonalMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.small_in_app_personal_message, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static SmallInAppPersonalMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SmallInAppPersonalMessageBinding>inflateInternal(inflater, R.layout.small_in_app_personal_message, root, attachToRoot, component);
  }

  @NonNull
  public static SmallInAppPersonalMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without attaching, with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.small_in_app_personal_message, null, false, component)
   */
  @NonNull
  @Deprecated
  public static SmallInAppPersonalMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SmallInAppPersonalMessageBinding>inflateInternal(inflater, R.layout.small_in_app_personal_message, null, false, component);
  }

  public static SmallInAppPersonalMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static SmallInAppPersonalMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from small_in_app_personal_message.
    return (SmallInAppPersonalMessageBinding)bind(component, view, R.layout.small_in_app_personal_message);
  }
}
