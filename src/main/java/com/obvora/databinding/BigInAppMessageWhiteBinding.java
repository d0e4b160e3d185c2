/*
 * Exposes the full screen in-app message's views as public fields: three buttons, header and
 * content containers, and a close image. There are no includes, so the constructor only stores the
 * views it receives. Every static inflate overload ends in inflateInternal with
 * R.layout.big_in_app_message_white. bind passes the same id to the base bind, so the concrete
 * binding is chosen by layout id. The overloads without a component argument use DataBindingUtil's
 * default.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvora.R;

/**
 * Binding for the full screen in-app message: header and content containers, close image and the
 * three call to action buttons.
 */
public abstract class BigInAppMessageWhiteBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonInappLeft;

  @NonNull
  public final Button buttonInappMid;

  @NonNull
  public final Button buttonInappRight;

  @NonNull
  public final LinearLayout contentAdminHeader;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView imageClose;

  /**
   * The views come from the concrete binding in this parameter order, which is alphabetical rather
   * than the order they appear in the layout.
   */
  protected BigInAppMessageWhiteBinding(Object _bindingComponent, View _root,int _localFieldCount,
      Button buttonInappLeft, Button buttonInappMid, Button buttonInappRight,
      LinearLayout contentAdminHeader, LinearLayout contentLayout, ImageView imageClose) {
    // No setContainedBinding call follows because this layout has no included bindings.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonInappLeft = buttonInappLeft;
    this.buttonInappMid = buttonInappMid;
    this.buttonInappRight = buttonInappRight;
    this.contentAdminHeader = contentAdminHeader;
    this.contentLayout = contentLayout;
    this.imageClose = imageClose;
  }

  @NonNull
  public static BigInAppMessageWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; root only supplies layout parameters when attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.big_in_app_message_white, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static BigInAppMessageWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides which concrete class inflateInternal creates for this return type.
    return ViewDataBinding.<BigInAppMessageWhiteBinding>inflateInternal(inflater, R.layout.big_in_app_message_white, root, attachToRoot, component);
  }

  @NonNull
  public static BigInAppMessageWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.big_in_app_message_white, null, false, component)
   */
  @NonNull
  @Deprecated
  public static BigInAppMessageWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent, so the root view has no layout parameters until it is placed in a
    // container.
    return ViewDataBinding.<BigInAppMessageWhiteBinding>inflateInternal(inflater, R.layout.big_in_app_message_white, null, false, component);
  }

  public static BigInAppMessageWhiteBinding bind(@NonNull View view) {
    // The view must be the root of an inflated big_in_app_message_white layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static BigInAppMessageWhiteBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because the base bind looks up the binding by this layout id.
    return (BigInAppMessageWhiteBinding)bind(component, view, R.layout.big_in_app_message_white);
  }
}
