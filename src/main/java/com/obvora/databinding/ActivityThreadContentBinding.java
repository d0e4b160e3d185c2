/*
 * Holds typed references to the views of activity_thread_content: a constraint layout, a progress
 * bar, a recycler view, a swipe refresh layout, a text view, and the binding of the included
 * activity_thread_bottom_bar layout. Instances come from the inflate and bind overloads. Those
 * without a component forward to their deprecated twins with
 * DataBindingUtil.getDefaultComponent(). The constructor registers the included binding with the
 * base class so the two bindings stay linked.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obvora.R;

public abstract class ActivityThreadContentBinding extends ViewDataBinding {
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

  @NonNull
  public final TextView textViewMidMessage;

  /**
   * Only subclasses call this. The included binding is registered as an observed field, so
   * _localFieldCount must leave room for it.
   */
  protected ActivityThreadContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ActivityThreadBottomBarBinding activityThreadBottomBar,
      ConstraintLayout parentLayout, ProgressBar progressBar, RecyclerView recyclerView,
      SwipeRefreshLayout swipeRefreshLayout, TextView textViewMidMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityThreadBottomBar = activityThreadBottomBar;
    // Registers the included bottom-bar binding as an observed local field. This must come after
    // the assignment above, since it reads the field.
    setContainedBinding(this.activityThreadBottomBar);
    this.parentLayout = parentLayout;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.textViewMidMessage = textViewMidMessage;
  }

  @NonNull
  public static ActivityThreadContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates under root and attaches only when attachToRoot is true; root may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_thread_content, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityThreadContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument fixes the result type of inflateInternal, so no cast is needed.
    return ViewDataBinding.<ActivityThreadContentBinding>inflateInternal(inflater, R.layout.activity_thread_content, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityThreadContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_thread_content, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityThreadContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the returned tree unattached.
    return ViewDataBinding.<ActivityThreadContentBinding>inflateInternal(inflater, R.layout.activity_thread_content, null, false, component);
  }

  public static ActivityThreadContentBinding bind(@NonNull View view) {
    // Binds to an existing activity_thread_content tree using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityThreadContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a ViewDataBinding keyed by the layout id, so the result is cast.
    return (ActivityThreadContentBinding)bind(component, view, R.layout.activity_thread_content);
  }
}
