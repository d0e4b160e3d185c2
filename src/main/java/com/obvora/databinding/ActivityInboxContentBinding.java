/*
 * Exposes the feed's refresh layout, list, progress bar, new card banner and included empty state
 * as public fields. The static inflate overloads all end in inflateInternal with
 * R.layout.activity_inbox_content. bind passes the same id to the base bind, so the concrete
 * binding is chosen by layout id. The overloads without a component argument use DataBindingUtil's
 * default. The included empty binding is registered as contained, so its rebinds follow this
 * binding.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obvora.R;

/**
 * Binding for the feed content: refresh layout, list, progress bar and new cards banner, with the
 * empty feed included.
 */
public abstract class ActivityInboxContentBinding extends ViewDataBinding {
  /**
   * The included empty layout, observed by the subclass as local field 0.
   */
  @NonNull
  public final ActivityInboxEmptyBinding activityInboxEmpty;

  @NonNull
  public final CardView aicNewCardView;

  @NonNull
  public final ProgressBar aicProgressBar;

  @NonNull
  public final RecyclerView aicRecyclerView;

  @NonNull
  public final SwipeRefreshLayout aicSwipeRefreshLayout;

  /**
   * The subclass passes these views in a different order from the slot indexes it maps them from,
   * so the parameter order here is what matters.
   */
  protected ActivityInboxContentBinding(Object _bindingComponent, View _root,int _localFieldCount,
      ActivityInboxEmptyBinding activityInboxEmpty, CardView aicNewCardView,
      ProgressBar aicProgressBar, RecyclerView aicRecyclerView,
      SwipeRefreshLayout aicSwipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityInboxEmpty = activityInboxEmpty;
    // Makes this binding the container, so rebind requests from the empty layout go through this
    // one.
    setContainedBinding(this.activityInboxEmpty);
    this.aicNewCardView = aicNewCardView;
    this.aicProgressBar = aicProgressBar;
    this.aicRecyclerView = aicRecyclerView;
    this.aicSwipeRefreshLayout = aicSwipeRefreshLayout;
  }

  @NonNull
  public static ActivityInboxContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; root only supplies layout parameters when attachToRoot
    // is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.activity_inbox_content, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityInboxContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides which concrete class inflateInternal creates for this return type.
    return ViewDataBinding.<ActivityInboxContentBinding>inflateInternal(inflater, R.layout.activity_inbox_content, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityInboxContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.activity_inbox_content, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityInboxContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the root gets no layout parameters from a container.
    return ViewDataBinding.<ActivityInboxContentBinding>inflateInternal(inflater, R.layout.activity_inbox_content, null, false, component);
  }

  public static ActivityInboxContentBinding bind(@NonNull View view) {
    // The view must be the root of an inflated activity_inbox_content layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityInboxContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because the base bind looks up the binding by this layout id.
    return (ActivityInboxContentBinding)bind(component, view, R.layout.activity_inbox_content);
  }
}
