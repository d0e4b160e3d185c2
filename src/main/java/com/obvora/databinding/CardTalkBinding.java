/*
 * Gives typed, final references to the views of the card_talk layout, plus static entry points
 * that inflate that layout or attach to a copy already inflated. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.card_talk, and the overloads without a component
 * first fetch DataBindingUtil.getDefaultComponent(). bind goes through ViewDataBinding.bind and
 * casts the result. The class is abstract: CardTalkBindingImpl looks the views up in the inflated
 * tree and passes them to the protected constructor, which only stores them.
 */
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.obvora.R;

/**
 * Callers work with this abstract type, while CardTalkBindingImpl finds the views and hands them
 * to the constructor.
 */
@SuppressWarnings("unchecked")
public abstract class CardTalkBinding extends ViewDataBinding {
  /**
   * Filled from slot 40, the last slot of the Impl's 41-slot array.
   */
  @NonNull
  public final Button btnYesNo;

  @NonNull
  public final RelativeLayout cardButtonsLayout;

  /**
   * The Impl fills this from slot 4 and dateCardView from slot 1. Both have the same type, so if
   * the two constructor arguments were swapped the code would still compile but each field would
   * hold the other card.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final CardView dateCardView;

  @NonNull
  public final RelativeLayout firstAdminBubbleLayout;

  @NonNull
  public final ImageView firstAdminImageMargin;

  @NonNull
  public final ImageView firstAdminImageView5;

  @NonNull
  public final ImageView firstAdminImageView6;

  @NonNull
  public final RelativeLayout firstAdminMessageLayout;

  @NonNull
  public final TextView firstAdminTextDate;

  @NonNull
  public final TextView firstAdminTextMessage;

  @NonNull
  public final RelativeLayout firstUserBubbleLayout;

  @NonNull
  public final ImageView firstUserImageMargin;

  @NonNull
  public final ImageView firstUserImageView3;

  @NonNull
  public final ImageView firstUserImageView4;

  @NonNull
  public final RelativeLayout firstUserMessageLayout;

  @NonNull
  public final TextView firstUserTextDate;

  @NonNull
  public final TextView firstUserTextMessage;

  @NonNull
  public final ImageView imageAvatar;

  @NonNull
  public final ImageButton imageButtonDelete;

  @NonNull
  public final RelativeLayout layoutAdminHeader;

  @NonNull
  public final LinearLayout layoutCardContent;

  @NonNull
  public final RelativeLayout layoutCardView;

  /**
   * Root view of the layout: the Impl takes it from slot 0, which is not in its id table, and
   * clears its tag once the mapping is done.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final RelativeLayout secondAdminBubbleLayout;

  @NonNull
  public final ImageView secondAdminImageMargin;

  @NonNull
  public final ImageView secondAdminImageView5;

  @NonNull
  public final ImageView secondAdminImageView6;

  @NonNull
  public final RelativeLayout secondAdminMessageLayout;

  @NonNull
  public final TextView secondAdminTextDate;

  @NonNull
  public final TextView secondAdminTextMessage;

  @NonNull
  public final RelativeLayout secondUserBubbleLayout;

  @NonNull
  public final ImageView secondUserImageMargin;

  @NonNull
  public final ImageView secondUserImageView3;

  @NonNull
  public final ImageView secondUserImageView4;

  @NonNull
  public final RelativeLayout secondUserMessageLayout;

  @NonNull
  public final TextView secondUserTextDate;

  @NonNull
  public final TextView secondUserTextMessage;

  @NonNull
  public final TextView textAdminTitle;

  @NonNull
  public final TextView textAvatar;

  @NonNull
  public final TextView textDate;

  /**
   * Stores each view exactly as given and checks none of them. _localFieldCount goes to the
   * superclass for its observable-field tracking, and CardTalkBindingImpl passes 0. Parameters
   * follow the alphabetical order of the fields, and many share a type, so a caller that passes
   * two same-typed views in the wrong order still compiles but wires them to the wrong fields.
   */
  protected CardTalkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnYesNo, RelativeLayout cardButtonsLayout, CardView cardView, CardView dateCardView,
      RelativeLayout firstAdminBubbleLayout, ImageView firstAdminImageMargin,
      ImageView firstAdminImageView5, ImageView firstAdminImageView6,
      RelativeLayout firstAdminMessageLayout, TextView firstAdminTextDate,
      TextView firstAdminTextMessage, RelativeLayout firstUserBubbleLayout,
      ImageView firstUserImageMargin, ImageView firstUserImageView3, ImageView firstUserImageView4,
      RelativeLayout firstUserMessageLayout, TextView firstUserTextDate,
      TextView firstUserTextMessage, ImageView imageAvatar, ImageButton imageButtonDelete,
      RelativeLayout layoutAdminHeader, LinearLayout layoutCardContent,
      RelativeLayout layoutCardView, ConstraintLayout mainLayout,
      RelativeLayout secondAdminBubbleLayout, ImageView secondAdminImageMargin,
      ImageView secondAdminImageView5, ImageView secondAdminImageView6,
      RelativeLayout secondAdminMessageLayout, TextView secondAdminTextDate,
      TextView secondAdminTextMessage, RelativeLayout secondUserBubbleLayout,
      ImageView secondUserImageMargin, ImageView secondUserImageView3,
      ImageView secondUserImageView4, RelativeLayout secondUserMessageLayout,
      TextView secondUserTextDate, TextView secondUserTextMessage, TextView textAdminTitle,
      TextView textAvatar, TextView textDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnYesNo = btnYesNo;
    this.cardButtonsLayout = cardButtonsLayout;
    this.cardView = cardView;
    this.dateCardView = dateCardView;
    this.firstAdminBubbleLayout = firstAdminBubbleLayout;
    this.firstAdminImageMargin = firstAdminImageMargin;
    this.firstAdminImageView5 = firstAdminImageView5;
    this.firstAdminImageView6 = firstAdminImageView6;
    this.firstAdminMessageLayout = firstAdminMessageLayout;
    this.firstAdminTextDate = firstAdminTextDate;
    this.firstAdminTextMessage = firstAdminTextMessage;
    this.firstUserBubbleLayout = firstUserBubbleLayout;
    this.firstUserImageMargin = firstUserImageMargin;
    this.firstUserImageView3 = firstUserImageView3;
    this.firstUserImageView4 = firstUserImageView4;
    this.firstUserMessageLayout = firstUserMessageLayout;
    this.firstUserTextDate = firstUserTextDate;
    this.firstUserTextMessage = firstUserTextMessage;
    this.imageAvatar = imageAvatar;
    this.imageButtonDelete = imageButtonDelete;
    this.layoutAdminHeader = layoutAdminHeader;
    this.layoutCardContent = layoutCardContent;
    this.layoutCardView = layoutCardView;
    this.mainLayout = mainLayout;
    this.secondAdminBubbleLayout = secondAdminBubbleLayout;
    this.secondAdminImageMargin = secondAdminImageMargin;
    this.secondAdminImageView5 = secondAdminImageView5;
    this.secondAdminImageView6 = secondAdminImageView6;
    this.secondAdminMessageLayout = secondAdminMessageLayout;
    this.secondAdminTextDate = secondAdminTextDate;
    this.secondAdminTextMessage = secondAdminTextMessage;
    this.secondUserBubbleLayout = secondUserBubbleLayout;
    this.secondUserImageMargin = secondUserImageMargin;
    this.secondUserImageView3 = secondUserImageView3;
    this.secondUserImageView4 = secondUserImageView4;
    this.secondUserMessageLayout = secondUserMessageLayout;
    this.secondUserTextDate = secondUserTextDate;
    this.secondUserTextMessage = secondUserTextMessage;
    this.textAdminTitle = textAdminTitle;
    this.textAvatar = textAvatar;
    this.textDate = textDate;
  }

  /**
   * When root is non-null, the layout params of the layout's root view are resolved against it.
   * With attachToRoot true the new tree is also added to root; with a null root, attachToRoot has
   * no effect.
   */
  @NonNull
  public static CardTalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component argument is passed through untyped to inflateInternal, and null is accepted.
   */
  @Deprecated
  @NonNull
  public static CardTalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CardTalkBinding>inflateInternal(inflater, R.layout.card_talk, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the layout_ attributes on the layout's root view have nothing to
   * resolve against and are dropped. Use the three-argument form when the target container is
   * known.
   */
  @NonNull
  public static CardTalkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CardTalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and false for attachToRoot match the one-argument overload above.
    return ViewDataBinding.<CardTalkBinding>inflateInternal(inflater, R.layout.card_talk, null, false, component);
  }

  /**
   * For a view tree already inflated from card_talk. The default component is looked up on every
   * call.
   */
  @NonNull
  public static CardTalkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CardTalkBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by R.layout.card_talk, and the cast assumes that it yields a
    // CardTalkBinding.
    return (CardTalkBinding)bind(component, view, R.layout.card_talk);
  }
}
