/*
 * Exposes the date card layout's CardView root and its date TextView as public fields, and offers
 * static ways to inflate that layout or attach to an existing view of it. The shorter overloads
 * fill in the default binding component and pass through to the overloads marked @Deprecated,
 * which take a component explicitly.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvora.R;

public abstract class InboxCardDateBinding extends ViewDataBinding {
  @NonNull
  public final CardView dateCardView;

  @NonNull
  public final TextView textDate;

  protected InboxCardDateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView dateCardView, TextView textDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateCardView = dateCardView;
    this.textDate = textDate;
  }

  @NonNull
  public static InboxCardDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component registered with DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InboxCardDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<InboxCardDateBinding>inflateInternal(inflater, R.layout.inbox_card_date, root, attachToRoot, component);
  }

  @NonNull
  public static InboxCardDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InboxCardDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout's own root layout parameters are not applied and the view comes
    // back unattached.
    return ViewDataBinding.<InboxCardDateBinding>inflateInternal(inflater, R.layout.inbox_card_date, null, false, component);
  }

  public static InboxCardDateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static InboxCardDateBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated inbox_card_date layout for this cast to hold.
    return (InboxCardDateBinding)bind(component, view, R.layout.inbox_card_date);
  }
}
