/*
 * Holds typed references to the views of the activity_campaign_response_fragment layout: a
 * coordinator root, an app bar holding a toolbar with a constraint layout, a title and a back
 * control, and the included campaign response content binding. The static inflate and bind
 * overloads build an instance from a fresh inflation or from an existing view tree. The forms that
 * take no component substitute DataBindingUtil's default component before delegating. The content
 * binding itself contains the bottom bar binding, so this class heads a three-level chain of
 * bindings.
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
import com.obvora.internal.util.view.PulsateRippleImageView;

public abstract class ActivityCampaignResponseFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout acrfAppBarLayout;

  @NonNull
  public final CoordinatorLayout acrfCoordinatorLayout;

  @NonNull
  public final Toolbar acrfToolbar;

  /**
   * Back control in the toolbar. Nothing in this class attaches a listener to it, so the caller
   * must.
   */
  @NonNull
  public final PulsateRippleImageView acrfToolbarBackButton;

  @NonNull
  public final ConstraintLayout acrfToolbarConstraint;

  @NonNull
  public final TextView acrfToolbarTitle;

  /**
   * Nested binding for the content layout. Callers reach the recycler view, progress bar, swipe
   * refresh layout and bottom bar through it rather than through fields here.
   */
  @NonNull
  public final ActivityCampaignResponseContentBinding activityCampaignResponseContent;

  protected ActivityCampaignResponseFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout acrfAppBarLayout, CoordinatorLayout acrfCoordinatorLayout,
      Toolbar acrfToolbar, PulsateRippleImageView acrfToolbarBackButton,
      ConstraintLayout acrfToolbarConstraint, TextView acrfToolbarTitle,
      ActivityCampaignResponseContentBinding activityCampaignResponseContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acrfAppBarLayout = acrfAppBarLayout;
    this.acrfCoordinatorLayout = acrfCoordinatorLayout;
    this.acrfToolbar = acrfToolbar;
    this.acrfToolbarBackButton = acrfToolbarBackButton;
    this.acrfToolbarConstraint = acrfToolbarConstraint;
    this.acrfToolbarTitle = acrfToolbarTitle;
    this.activityCampaignResponseContent = activityCampaignResponseContent;
    // Makes this binding the container of the content binding. It depends on the field having been
    // assigned on the line before.
    setContainedBinding(this.activityCampaignResponseContent);
  }

  @NonNull
  public static ActivityCampaignResponseFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.activity_campaign_response_fragment, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityCampaignResponseFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null root with attachToRoot false returns a detached tree, which the caller must add to a
    // parent.
    return ViewDataBinding.<ActivityCampaignResponseFragmentBinding>inflateInternal(inflater, R.layout.activity_campaign_response_fragment, null, false, component);
  }

  @NonNull
  public static ActivityCampaignResponseFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.activity_campaign_response_fragment, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityCampaignResponseFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // A non-null root supplies the layout parameters, and attachToRoot true also adds the tree to
    // it.
    return ViewDataBinding.<ActivityCampaignResponseFragmentBinding>inflateInternal(inflater, R.layout.activity_campaign_response_fragment, root, attachToRoot, component);
  }

  public static ActivityCampaignResponseFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityCampaignResponseFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for an existing tree with the given component and casts the result to
    // this type.
    return (ActivityCampaignResponseFragmentBinding)bind(component, view, R.layout.activity_campaign_response_fragment);
  }
}
