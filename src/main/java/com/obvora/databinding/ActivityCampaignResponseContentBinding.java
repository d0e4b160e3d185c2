/*
 * Holds typed references to the views of the activity_campaign_response_content layout, and offers
 * factories that create an instance either by inflating that layout or by wrapping a view tree
 * that is already inflated. The inflate and bind overloads that take no component fill in
 * DataBindingUtil's default component and delegate to the overloads that take one. Those overloads
 * hand the layout id to inflateInternal or bind. The class is abstract and its constructor is
 * protected, so instances come only from a subclass that passes in each view it has already
 * located.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obvora.R;

public abstract class ActivityCampaignResponseContentBinding extends ViewDataBinding {
  /**
   * Binding of the included bottom bar layout, not a plain view. The constructor registers it as a
   * contained binding, so it is tied to this binding rather than standing alone.
   */
  @NonNull
  public final ActivityThreadBottomBarBinding activityThreadBottomBar;

  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  protected ActivityCampaignResponseContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ActivityThreadBottomBarBinding activityThreadBottomBar,
      ConstraintLayout parentLayout, ProgressBar progressBar, RecyclerView recyclerView,
      SwipeRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityThreadBottomBar = activityThreadBottomBar;
    // The field must be assigned on the line before, because the call reads
    // this.activityThreadBottomBar. Reversing the two lines would register null.
    setContainedBinding(this.activityThreadBottomBar);
    this.parentLayout = parentLayout;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public static ActivityCampaignResponseContentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.activity_campaign_response_content, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityCampaignResponseContentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null root with attachToRoot false gives back a tree with no parent, so the caller must add
    // getRoot() to a container itself.
    return ViewDataBinding.<ActivityCampaignResponseContentBinding>inflateInternal(inflater, R.layout.activity_campaign_response_content, null, false, component);
  }

  @NonNull
  public static ActivityCampaignResponseContentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.activity_campaign_response_content, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityCampaignResponseContentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // With a non-null root, the inflater takes layout parameters from it, and when attachToRoot is
    // true it also adds the tree to root.
    return ViewDataBinding.<ActivityCampaignResponseContentBinding>inflateInternal(inflater, R.layout.activity_campaign_response_content, root, attachToRoot, component);
  }

  /**
   * Wraps a view tree already inflated from this layout instead of inflating a new one, using the
   * default component.
   */
  public static ActivityCampaignResponseContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityCampaignResponseContentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityCampaignResponseContentBinding)bind(component, view, R.layout.activity_campaign_response_content);
  }
}
