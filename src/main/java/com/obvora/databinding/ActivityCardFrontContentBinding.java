/*
 * Abstract binding for the card front content layout: it exposes the RecyclerView as a field and
 * offers static inflate and bind factories. Each short factory supplies DataBindingUtil's default
 * component and calls the deprecated overload. That overload hands the layout id to
 * ViewDataBinding, and the concrete object comes from the registered binder mappers.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.obvora.R;

/**
 * Binding for the card front content: the list that shows the single selected card.
 */
public abstract class ActivityCardFrontContentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  protected ActivityCardFrontContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    // The subclass passes the view taken from its bindings array, so this field is only as correct
    // as the slot table there.
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static ActivityCardFrontContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.activity_card_front_content, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityCardFrontContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot work as in LayoutInflater.inflate: when attachToRoot is true, the new
    // view is added to root.
    return ViewDataBinding.<ActivityCardFrontContentBinding>inflateInternal(inflater, R.layout.activity_card_front_content, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCardFrontContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, by way of the overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.activity_card_front_content, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityCardFrontContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the view is inflated detached, so no parent supplies layout params for its
    // root.
    return ViewDataBinding.<ActivityCardFrontContentBinding>inflateInternal(inflater, R.layout.activity_card_front_content, null, false, component);
  }

  public static ActivityCardFrontContentBinding bind(@NonNull View view) {
    // Binds a view that already exists instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityCardFrontContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the mappers which binding class to build for view, and the result is
    // cast to this type.
    return (ActivityCardFrontContentBinding)bind(component, view, R.layout.activity_card_front_content);
  }
}
