/*
 * Holds typed references to the views of activity_thread_bottom_bar: a constraint layout, a
 * message edit text, an image button, two status text views, a text avatar, an avatar image and a
 * plain View field named view. Instances come from inflating the layout with an inflate overload,
 * or from bind on a tree that is already inflated. Each overload without a component argument
 * forwards to its deprecated twin with DataBindingUtil.getDefaultComponent(). The fields are final
 * and are set only by the protected constructor.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvora.R;

public abstract class ActivityThreadBottomBarBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout bottomMessageBar;

  @NonNull
  public final EditText messageText;

  @NonNull
  public final ImageButton sendBtn;

  @NonNull
  public final TextView sendingStatus;

  @NonNull
  public final TextView sendingTextview;

  @NonNull
  public final TextView textAvatar;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final View view;

  /**
   * Called by subclasses with views taken from the mapped tree. _localFieldCount sets how many
   * observable slots the base reserves.
   */
  protected ActivityThreadBottomBarBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout bottomMessageBar, EditText messageText,
      ImageButton sendBtn, TextView sendingStatus, TextView sendingTextview, TextView textAvatar,
      ImageView userAvatar, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomMessageBar = bottomMessageBar;
    this.messageText = messageText;
    this.sendBtn = sendBtn;
    this.sendingStatus = sendingStatus;
    this.sendingTextview = sendingTextview;
    this.textAvatar = textAvatar;
    this.userAvatar = userAvatar;
    this.view = view;
  }

  /**
   * Inflates under root and attaches only when attachToRoot is true; root may be null.
   */
  @NonNull
  public static ActivityThreadBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_thread_bottom_bar, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityThreadBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument to inflateInternal fixes the result type, so no cast is needed.
    return ViewDataBinding.<ActivityThreadBottomBarBinding>inflateInternal(inflater, R.layout.activity_thread_bottom_bar, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityThreadBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_thread_bottom_bar, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityThreadBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the caller must attach the returned root itself.
    return ViewDataBinding.<ActivityThreadBottomBarBinding>inflateInternal(inflater, R.layout.activity_thread_bottom_bar, null, false, component);
  }

  public static ActivityThreadBottomBarBinding bind(@NonNull View view) {
    // Binds to an existing activity_thread_bottom_bar tree using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityThreadBottomBarBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a ViewDataBinding keyed by the layout id, hence the cast.
    return (ActivityThreadBottomBarBinding)bind(component, view, R.layout.activity_thread_bottom_bar);
  }
}
