/*
 * Exposes the card front layout's back arrow and included content as public fields, with static
 * methods that either inflate the layout or attach to a view that already exists. Every inflate
 * overload ends in inflateInternal with R.layout.activity_card_front_fragment. Both bind overloads
 * pass that same layout id to the base bind. The concrete class behind the returned object is
 * therefore chosen by layout id, not here. The overloads without a component argument fill in
 * DataBindingUtil's default component.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvora.R;
import com.obvora.internal.util.view.PulsateRippleImageView;

/**
 * Binding for the card front screen: the back arrow, with the card front content included.
 */
public abstract class ActivityCardFrontFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ActivityCardFrontContentBinding activityCardFrontContent;

  @NonNull
  public final PulsateRippleImageView menuBackArrow;

  protected ActivityCardFrontFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ActivityCardFrontContentBinding activityCardFrontContent,
      PulsateRippleImageView menuBackArrow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityCardFrontContent = activityCardFrontContent;
    // Registers this binding as the container of the included one, so the included layout's rebind
    // requests are routed through this binding instead of being scheduled on their own.
    setContainedBinding(this.activityCardFrontContent);
    this.menuBackArrow = menuBackArrow;
  }

  @NonNull
  public static ActivityCardFrontFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component; when attachToRoot is false, root
    // only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.activity_card_front_fragment, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityCardFrontFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides which concrete binding inflateInternal builds; the static return type
    // assumes it is a subclass of this type.
    return ViewDataBinding.<ActivityCardFrontFragmentBinding>inflateInternal(inflater, R.layout.activity_card_front_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCardFrontFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.activity_card_front_fragment, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityCardFrontFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view gets no layout parameters from a container until
    // it is added somewhere.
    return ViewDataBinding.<ActivityCardFrontFragmentBinding>inflateInternal(inflater, R.layout.activity_card_front_fragment, null, false, component);
  }

  public static ActivityCardFrontFragmentBinding bind(@NonNull View view) {
    // The view must be the root of an inflated activity_card_front_fragment layout for the binding
    // lookup to succeed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityCardFrontFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because the base bind selects the binding by the layout id passed here.
    return (ActivityCardFrontFragmentBinding)bind(component, view, R.layout.activity_card_front_fragment);
  }
}
