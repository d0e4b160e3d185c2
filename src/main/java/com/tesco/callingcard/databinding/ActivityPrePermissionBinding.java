/*
 * Declares the typed binding of the pre-permission screen: the view field and variable holder that
 * the Impl class fills, plus static factory methods. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with this screen's layout, and the shorter overloads supply
 * DataBindingUtil's default component. bind wraps an already inflated view through the mapper,
 * looked up by the same layout. setActivity is abstract, so the Impl can mark the binding dirty
 * and request a rebind.
 */
package com.tesco.callingcard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tesco.callingcard.R;

import main.activities.PrePermissionActivity;

/**
 * Binding of the activity_pre_permission layout: its variable "activity" gives the main text, the
 * picture and the button's text, and the button calls activity.agree().
 */
public abstract class ActivityPrePermissionBinding extends ViewDataBinding {
  @NonNull
  public final TextView txtMainText;

  @Bindable
  protected PrePermissionActivity mActivity;

  /**
   * Local field count is 0 for this layout, so no observable fields are tracked.
   */
  protected ActivityPrePermissionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView txtMainText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.txtMainText = txtMainText;
  }

  public abstract void setActivity(@Nullable PrePermissionActivity activity);

  @Nullable
  public PrePermissionActivity getActivity() {
    // Returns the last value given to setActivity, or null before the first call.
    return mActivity;
  }

  @NonNull
  public static ActivityPrePermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrePermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot works as in LayoutInflater: when it is true, the new view is added to root.
    return ViewDataBinding.<ActivityPrePermissionBinding>inflateInternal(inflater, R.layout.activity_pre_permission, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPrePermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPrePermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent, so the root's layout parameters are not resolved against a
    // container.
    return ViewDataBinding.<ActivityPrePermissionBinding>inflateInternal(inflater, R.layout.activity_pre_permission, null, false, component);
  }

  public static ActivityPrePermissionBinding bind(@NonNull View view) {
    // The view must already be inflated from this layout; the cast in the overload below fails
    // otherwise.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPrePermissionBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from activity_pre_permission or the cast fails.
    return (ActivityPrePermissionBinding)bind(component, view, R.layout.activity_pre_permission);
  }
}
