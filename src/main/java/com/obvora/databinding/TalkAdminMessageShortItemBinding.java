/*
 * Holds typed references to the five views of the short admin message row and gives static ways to
 * get one. A caller can inflate the row layout or bind a view already inflated from it. Every
 * entry point ends in ViewDataBinding.inflateInternal or bind with the row's layout id. The
 * overloads without a component fill in DataBindingUtil.getDefaultComponent(). Only a subclass
 * builds instances, passing in the views it mapped, and the fields are final, so they keep those
 * views for the life of the binding.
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

/**
 * Binding for a admin message of a thread, short form: bubble, avatar, text and date.
 */
public abstract class TalkAdminMessageShortItemBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout bubbleLayout;

  @NonNull
  public final ImageView imageAvatar;

  @NonNull
  public final TextView textAvatar;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textMessage;

  /**
   * A subclass calls this with views already found in the tree. _localFieldCount is the number of
   * observable fields it tracks, and it goes straight to ViewDataBinding.
   */
  protected TalkAdminMessageShortItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout bubbleLayout, ImageView imageAvatar,
      TextView textAvatar, TextView textDate, TextView textMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bubbleLayout = bubbleLayout;
    this.imageAvatar = imageAvatar;
    this.textAvatar = textAvatar;
    this.textDate = textDate;
    this.textMessage = textMessage;
  }

  @NonNull
  public static TalkAdminMessageShortItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The parent supplies layout params to the inflated row. attachToRoot decides whether the row
    // is also added to that parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.talk_admin_message_short_item, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static TalkAdminMessageShortItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The binding object comes from the layout id, so this always inflates
    // talk_admin_message_short_item whatever component is given.
    return ViewDataBinding.<TalkAdminMessageShortItemBinding>inflateInternal(inflater, R.layout.talk_admin_message_short_item, root, attachToRoot, component);
  }

  @NonNull
  public static TalkAdminMessageShortItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching. The row therefore gets no layout params from
    // a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.obvora.R.layout.talk_admin_message_short_item, null, false, component)
   */
  @NonNull
  @Deprecated
  public static TalkAdminMessageShortItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TalkAdminMessageShortItemBinding>inflateInternal(inflater, R.layout.talk_admin_message_short_item, null, false, component);
  }

  public static TalkAdminMessageShortItemBinding bind(@NonNull View view) {
    // Wraps a view that already exists instead of inflating a new one. The default component is
    // read at call time.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static TalkAdminMessageShortItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The binding is looked up for this row's layout id and cast to this type.
    return (TalkAdminMessageShortItemBinding)bind(component, view, R.layout.talk_admin_message_short_item);
  }
}
