/*
 * Holds typed references to the views of the activity_card_back_fragment layout: a coordinator
 * root, a toolbar with a top action bar, back and reply controls, an admin avatar image view and
 * text view, a personal message text view, and the included card back content binding. The static
 * factories inflate the layout or wrap an existing tree, adding DataBindingUtil's default
 * component when the caller passes none. The constructor registers the content binding as
 * contained, tying it to this binding. No view values are set in this class.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvora.R;
import com.obvora.internal.util.view.PulsateRippleImageView;

public abstract class ActivityCardBackFragmentBinding extends ViewDataBinding {
  /**
   * Nested binding for the card back content. Its buttons and scroll view are reached through it
   * rather than through fields here.
   */
  @NonNull
  public final ActivityCardBackContentBinding activityCardBackContent;

  @NonNull
  public final ImageView imageAdminAvatar;

  /**
   * Both menu controls are PulsateRippleImageView instances, and no listener is attached in this
   * class.
   */
  @NonNull
  public final PulsateRippleImageView menuBackArrow;

  @NonNull
  public final PulsateRippleImageView menuImageReply;

  @NonNull
  public final CoordinatorLayout parentLayout;

  @NonNull
  public final TextView textAdminAvatar;

  @NonNull
  public final TextView textPersonalMessage;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ConstraintLayout topActionBar;

  protected ActivityCardBackFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ActivityCardBackContentBinding activityCardBackContent,
      ImageView imageAdminAvatar, PulsateRippleImageView menuBackArrow,
      PulsateRippleImageView menuImageReply, CoordinatorLayout parentLayout,
      TextView textAdminAvatar, TextView textPersonalMessage, Toolbar toolbar,
      ConstraintLayout topActionBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityCardBackContent = activityCardBackContent;
    // Registers this binding as the content binding's container. The field is assigned on the line
    // before, because the call reads it.
    setContainedBinding(this.activityCardBackContent);
    this.imageAdminAvatar = imageAdminAvatar;
    this.menuBackArrow = menuBackArrow;
    this.menuImageReply = menuImageReply;
    this.parentLayout = parentLayout;
    this.textAdminAvatar = textAdminAvatar;
    this.textPersonalMessage = textPersonalMessage;
    this.toolbar = toolbar;
    this.topActionBar = topActionBar;
  }

  @NonNull
  public static ActivityCardBackFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.activity_card_back_fragment, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityCardBackFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false returns a detached tree that the caller must add to a
    // parent.
    return ViewDataBinding.<ActivityCardBackFragmentBinding>inflateInternal(inflater, R.layout.activity_card_back_fragment, null, false, component);
  }

  @NonNull
  public static ActivityCardBackFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.activity_card_back_fragment, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityCardBackFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root supplies layout parameters, and attachToRoot true also adds the tree to
    // root.
    return ViewDataBinding.<ActivityCardBackFragmentBinding>inflateInternal(inflater, R.layout.activity_card_back_fragment, root, attachToRoot, component);
  }

  public static ActivityCardBackFragmentBinding bind(@NonNull View view) {
    // Wraps an already inflated tree from this layout using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityCardBackFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for the view with the given component and casts it to this type.
    return (ActivityCardBackFragmentBinding)bind(component, view, R.layout.activity_card_back_fragment);
  }
}
