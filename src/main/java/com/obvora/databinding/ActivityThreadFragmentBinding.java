/*
 * Exposes the thread screen's views as public fields: toolbar title and back button, two extra
 * toolbar rows, a spinner, a text field and the included thread content. Every static inflate
 * overload ends in inflateInternal with R.layout.activity_thread_fragment. bind passes the same id
 * to the base bind, so the concrete binding is chosen by layout id. The overloads without a
 * component argument use DataBindingUtil's default. The included content binding is registered as
 * contained, so its rebinds and lifecycle follow this one.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvora.R;
import com.obvora.internal.util.view.NoSelectionSpinner;
import com.obvora.internal.util.view.PulsateRippleImageView;

/**
 * Binding for the talk thread screen: toolbar title and back button, the subject rows of a new
 * thread, with the thread content included.
 */
public abstract class ActivityThreadFragmentBinding extends ViewDataBinding {
  /**
   * The included thread content, observed by the subclass as local field 0.
   */
  @NonNull
  public final ActivityThreadContentBinding activityThreadContent;

  /**
   * The subclass maps this from slot 0, so it is the layout's root view.
   */
  @NonNull
  public final CoordinatorLayout atfCoordinatorLayout;

  @NonNull
  public final ConstraintLayout atfSecondToolbarConstraint;

  @NonNull
  public final ConstraintLayout atfThirdToolbarConstraint;

  @NonNull
  public final PulsateRippleImageView atfToolbarBackButton;

  @NonNull
  public final TextView atfToolbarTitle;

  @NonNull
  public final NoSelectionSpinner categorySpinner;

  @NonNull
  public final EditText otherTxt;

  /**
   * The parameters are in alphabetical order, so the subclass passes slot indexes 1, 0, 4, 6, 3,
   * 2, 5, 7 to line them up.
   */
  protected ActivityThreadFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ActivityThreadContentBinding activityThreadContent,
      CoordinatorLayout atfCoordinatorLayout, ConstraintLayout atfSecondToolbarConstraint,
      ConstraintLayout atfThirdToolbarConstraint, PulsateRippleImageView atfToolbarBackButton,
      TextView atfToolbarTitle, NoSelectionSpinner categorySpinner, EditText otherTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityThreadContent = activityThreadContent;
    // Makes this binding the container, so rebind requests from the thread content are routed
    // through this one.
    setContainedBinding(this.activityThreadContent);
    this.atfCoordinatorLayout = atfCoordinatorLayout;
    this.atfSecondToolbarConstraint = atfSecondToolbarConstraint;
    this.atfThirdToolbarConstraint = atfThirdToolbarConstraint;
    this.atfToolbarBackButton = atfToolbarBackButton;
    this.atfToolbarTitle = atfToolbarTitle;
    this.categorySpinner = categorySpinner;
    this.otherTxt = otherTxt;
  }

  @NonNull
  public static ActivityThreadFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; root only supplies layout parameters when attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.activity_thread_fragment, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityThreadFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides which concrete class inflateInternal creates for this return type.
    return ViewDataBinding.<ActivityThreadFragmentBinding>inflateInternal(inflater, R.layout.activity_thread_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityThreadFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.activity_thread_fragment, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityThreadFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the root view has no layout parameters until it is added to a container.
    return ViewDataBinding.<ActivityThreadFragmentBinding>inflateInternal(inflater, R.layout.activity_thread_fragment, null, false, component);
  }

  public static ActivityThreadFragmentBinding bind(@NonNull View view) {
    // The view must be the root of an inflated activity_thread_fragment layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityThreadFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the base bind selecting the binding type by this layout id.
    return (ActivityThreadFragmentBinding)bind(component, view, R.layout.activity_thread_fragment);
  }
}
