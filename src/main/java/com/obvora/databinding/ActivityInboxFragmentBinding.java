/*
 * Holds typed references to the views of activity_inbox_fragment: a coordinator layout, an app bar
 * layout, a toolbar with its constraint layout, a title and two image buttons, a floating
 * create-thread button, and the binding of the included activity_inbox_content layout. Instances
 * come from the static inflate and bind overloads. Each overload without a component argument
 * forwards to its deprecated twin with DataBindingUtil.getDefaultComponent(). The constructor
 * registers the included binding with the base class, which links the outer binding's updates to
 * the inner one.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.obvora.R;
import com.obvora.internal.util.view.PulsateFloatingActionButton;
import com.obvora.internal.util.view.PulsateRippleImageView;

public abstract class ActivityInboxFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ActivityInboxContentBinding activityInboxContent;

  @NonNull
  public final AppBarLayout aifAppBarLayout;

  @NonNull
  public final CoordinatorLayout aifCoordinatorLayout;

  @NonNull
  public final PulsateFloatingActionButton aifCreateThreadButton;

  @NonNull
  public final Toolbar aifToolbar;

  @NonNull
  public final PulsateRippleImageView aifToolbarBackButton;

  @NonNull
  public final ConstraintLayout aifToolbarConstraint;

  @NonNull
  public final PulsateRippleImageView aifToolbarRightButton;

  @NonNull
  public final TextView aifToolbarTitle;

  /**
   * Only subclasses call this. They must pass a _localFieldCount of at least one, because the
   * included binding is registered as an observed field.
   */
  protected ActivityInboxFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ActivityInboxContentBinding activityInboxContent,
      AppBarLayout aifAppBarLayout, CoordinatorLayout aifCoordinatorLayout,
      PulsateFloatingActionButton aifCreateThreadButton, Toolbar aifToolbar,
      PulsateRippleImageView aifToolbarBackButton, ConstraintLayout aifToolbarConstraint,
      PulsateRippleImageView aifToolbarRightButton, TextView aifToolbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityInboxContent = activityInboxContent;
    // Registers the included binding as an observed local field. It has to run after the
    // assignment above, because it reads the field rather than the parameter.
    setContainedBinding(this.activityInboxContent);
    this.aifAppBarLayout = aifAppBarLayout;
    this.aifCoordinatorLayout = aifCoordinatorLayout;
    this.aifCreateThreadButton = aifCreateThreadButton;
    this.aifToolbar = aifToolbar;
    this.aifToolbarBackButton = aifToolbarBackButton;
    this.aifToolbarConstraint = aifToolbarConstraint;
    this.aifToolbarRightButton = aifToolbarRightButton;
    this.aifToolbarTitle = aifToolbarTitle;
  }

  @NonNull
  public static ActivityInboxFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates under root and attaches only when attachToRoot is true; root may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_inbox_fragment, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityInboxFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Resolves the binding for R.layout.activity_inbox_fragment; the type argument fixes the
    // result type, so no cast is needed.
    return ViewDataBinding.<ActivityInboxFragmentBinding>inflateInternal(inflater, R.layout.activity_inbox_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityInboxFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with the default component; the caller adds the root to a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_inbox_fragment, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityInboxFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the returned tree unattached.
    return ViewDataBinding.<ActivityInboxFragmentBinding>inflateInternal(inflater, R.layout.activity_inbox_fragment, null, false, component);
  }

  public static ActivityInboxFragmentBinding bind(@NonNull View view) {
    // Attaches to a view that already holds this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityInboxFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a plain ViewDataBinding keyed by the layout id, so the result is cast.
    return (ActivityInboxFragmentBinding)bind(component, view, R.layout.activity_inbox_fragment);
  }
}
