/*
 * Holds typed references to the views of the activity_card_back_content layout: a root constraint
 * layout, a scroll view, a linear layout and three buttons. It includes no other layout, so it
 * owns no contained binding. The inflate and bind overloads fill in DataBindingUtil's default
 * component when none is passed, then hand the layout id to inflateInternal or bind.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvora.R;

public abstract class ActivityCardBackContentBinding extends ViewDataBinding {
  @NonNull
  public final ScrollView backCardScrollView;

  /**
   * One of three buttons, in left, middle and right positions. This class only exposes them, so
   * labels and listeners are set by the caller.
   */
  @NonNull
  public final Button buttonLeft;

  @NonNull
  public final Button buttonMid;

  @NonNull
  public final Button buttonRight;

  @NonNull
  public final LinearLayout mainBackground;

  @NonNull
  public final ConstraintLayout mainLayout;

  /**
   * Plain field assignment only: with no nested binding, nothing is registered here.
   */
  protected ActivityCardBackContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ScrollView backCardScrollView, Button buttonLeft, Button buttonMid,
      Button buttonRight, LinearLayout mainBackground, ConstraintLayout mainLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backCardScrollView = backCardScrollView;
    this.buttonLeft = buttonLeft;
    this.buttonMid = buttonMid;
    this.buttonRight = buttonRight;
    this.mainBackground = mainBackground;
    this.mainLayout = mainLayout;
  }

  @NonNull
  public static ActivityCardBackContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.activity_card_back_content, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityCardBackContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false returns a tree with no parent.
    return ViewDataBinding.<ActivityCardBackContentBinding>inflateInternal(inflater, R.layout.activity_card_back_content, null, false, component);
  }

  @NonNull
  public static ActivityCardBackContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.activity_card_back_content, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityCardBackContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout parameters, and attachToRoot true also adds the tree to it.
    return ViewDataBinding.<ActivityCardBackContentBinding>inflateInternal(inflater, R.layout.activity_card_back_content, root, attachToRoot, component);
  }

  public static ActivityCardBackContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityCardBackContentBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for an existing tree from this layout with the given component and
    // casts it.
    return (ActivityCardBackContentBinding)bind(component, view, R.layout.activity_card_back_content);
  }
}
