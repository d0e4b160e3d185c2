/*
 * Holds typed references to the views of the activity_inbox_empty layout: one image view, a
 * relative layout and six text views. Callers get an instance by inflating the layout with an
 * inflate overload, or by attaching to a tree that is already inflated with bind. Each overload
 * without a component argument forwards to its deprecated twin, passing
 * DataBindingUtil.getDefaultComponent(). The view fields are final and set once in the
 * constructor, so they stay tied to the tree they were mapped from.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvora.R;

public abstract class ActivityInboxEmptyBinding extends ViewDataBinding {
  @NonNull
  public final ImageView aieImageEmptyFeed;

  @NonNull
  public final RelativeLayout aieLayout;

  @NonNull
  public final TextView aieTextEmptyFeed1;

  @NonNull
  public final TextView aieTextEmptyFeed2;

  @NonNull
  public final TextView aieTextEmptyFeed3;

  @NonNull
  public final TextView aieTextEmptyFeed4;

  @NonNull
  public final TextView aieTextEmptyFeed5;

  @NonNull
  public final TextView aieTextView2;

  /**
   * Only subclasses can call this. _localFieldCount tells the base class how many observable slots
   * to reserve, and the views are stored exactly as passed.
   */
  protected ActivityInboxEmptyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView aieImageEmptyFeed, RelativeLayout aieLayout, TextView aieTextEmptyFeed1,
      TextView aieTextEmptyFeed2, TextView aieTextEmptyFeed3, TextView aieTextEmptyFeed4,
      TextView aieTextEmptyFeed5, TextView aieTextView2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aieImageEmptyFeed = aieImageEmptyFeed;
    this.aieLayout = aieLayout;
    this.aieTextEmptyFeed1 = aieTextEmptyFeed1;
    this.aieTextEmptyFeed2 = aieTextEmptyFeed2;
    this.aieTextEmptyFeed3 = aieTextEmptyFeed3;
    this.aieTextEmptyFeed4 = aieTextEmptyFeed4;
    this.aieTextEmptyFeed5 = aieTextEmptyFeed5;
    this.aieTextView2 = aieTextView2;
  }

  /**
   * Inflates under root but attaches only when attachToRoot is true; root may be null.
   */
  @NonNull
  public static ActivityInboxEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_inbox_empty, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityInboxEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument fixes the result type of inflateInternal, so no cast is needed
    // here, unlike the bind overload below.
    return ViewDataBinding.<ActivityInboxEmptyBinding>inflateInternal(inflater, R.layout.activity_inbox_empty, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityInboxEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_inbox_empty, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityInboxEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the returned tree is detached, so the caller must add its root
    // to a hierarchy.
    return ViewDataBinding.<ActivityInboxEmptyBinding>inflateInternal(inflater, R.layout.activity_inbox_empty, null, false, component);
  }

  public static ActivityInboxEmptyBinding bind(@NonNull View view) {
    // Binds to a view that already holds the activity_inbox_empty tree, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityInboxEmptyBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a plain ViewDataBinding for the given layout id, hence the cast.
    return (ActivityInboxEmptyBinding)bind(component, view, R.layout.activity_inbox_empty);
  }
}
