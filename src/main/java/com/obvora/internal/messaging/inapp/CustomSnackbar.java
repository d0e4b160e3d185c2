/*
 * Shows a small in-app message as a custom Material transient bar, using either a personal layout
 * (circle-cropped avatar and admin title) or a corporate layout. Each static make method inflates
 * its binding, wires a content animator and strips padding and background; for position "top" it
 * also pins the view to the top. The chained setters then fill text, image, tap and touch
 * handling. Each instance holds only one of the two bindings, so every setter checks which one is
 * set and skips fields the other layout lacks.
 */
package com.obvora.internal.messaging.inapp;

import android.app.Application;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.obvora.databinding.SmallInAppCorporateMessageBinding;
import com.obvora.databinding.SmallInAppPersonalMessageBinding;

public class CustomSnackbar extends BaseTransientBottomBar<CustomSnackbar> {
    /**
     * Glide loads avatars against this application context rather than the hosting activity.
     */
    private Application mApplication;

    private SmallInAppPersonalMessageBinding mPersonalBinding = null;
    private SmallInAppCorporateMessageBinding mCorporateBinding = null;
    private ContentViewCallback mCallback;
    private String mPosition;

    /**
     * Each constructor stores only its own binding and leaves the other null, which is how the
     * setters pick the layout.
     */
    private CustomSnackbar(Application application, ViewGroup parent, SmallInAppCorporateMessageBinding binding, ContentViewCallback callback) {
        super(parent, binding.getRoot(), callback);
        mApplication = application;
        mCorporateBinding = binding;
        mCallback = callback;
    }

    private CustomSnackbar(Application application, ViewGroup parent, SmallInAppPersonalMessageBinding binding, ContentViewCallback callback) {
        super(parent, binding.getRoot(), callback);
        mApplication = application;
        mPersonalBinding = binding;
        mCallback = callback;
    }

    /**
     * The position must be non-null, since it is compared with equals. Any value other than "top"
     * keeps the bar's default placement and leaves the content callback without animation.
     */
    public static CustomSnackbar makePersonal(Application application, ViewGroup parent, int duration, String position, BaseCallback<CustomSnackbar> callback) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final SmallInAppPersonalMessageBinding binding = SmallInAppPersonalMessageBinding.inflate(inflater);
        final ContentViewCallback contentViewCallback = new ContentViewCallback(binding.getRoot(), position);
        final CustomSnackbar customSnackbar = new CustomSnackbar(application, parent, binding, contentViewCallback);
        // Padding is removed and the background is made fully transparent, so only the inflated
        // layout shows.
        customSnackbar.getView().setPadding(0, 0, 0, 0);
        customSnackbar.setDuration(duration);
        customSnackbar.addCallback(callback);
        customSnackbar.getView().setBackgroundColor(Color.parseColor("#00000000"));
        if (position.equals("top")) {
            ViewGroup.LayoutParams layoutParams = customSnackbar.getView().getLayoutParams();
            // The layout params are assumed to be CoordinatorLayout or FrameLayout params;
            // anything else fails the cast.
            if (layoutParams instanceof CoordinatorLayout.LayoutParams)
                ((CoordinatorLayout.LayoutParams) layoutParams).gravity = Gravity.TOP;
            else
                ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.TOP;
            // The params are set back so the changed gravity takes effect on the view.
            customSnackbar.getView().setLayoutParams(layoutParams);
        }
        return customSnackbar;
    }

    /**
     * Same build steps as makePersonal, but with the corporate layout.
     */
    public static CustomSnackbar makeCorporate(Application application, ViewGroup parent, int duration, String position, BaseCallback<CustomSnackbar> callback) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final SmallInAppCorporateMessageBinding binding = SmallInAppCorporateMessageBinding.inflate(inflater);
        final ContentViewCallback contentViewCallback = new ContentViewCallback(binding.getRoot(), position);
        final CustomSnackbar customSnackbar = new CustomSnackbar(application, parent, binding, contentViewCallback);
        customSnackbar.getView().setPadding(0, 0, 0, 0);
        customSnackbar.setDuration(duration);
        customSnackbar.addCallback(callback);
        customSnackbar.getView().setBackgroundColor(Color.parseColor("#00000000"));
        if (position.equals("top")) {
            ViewGroup.LayoutParams layoutParams = customSnackbar.getView().getLayoutParams();
            if (layoutParams instanceof CoordinatorLayout.LayoutParams)
                ((CoordinatorLayout.LayoutParams) layoutParams).gravity = Gravity.TOP;
            else
                ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.TOP;
            customSnackbar.getView().setLayoutParams(layoutParams);
        }
        return customSnackbar;
    }

    /**
     * Only the personal layout has an admin title, so on a corporate bar this does nothing.
     */
    public CustomSnackbar setAdminTitle(CharSequence title) {
        if (mPersonalBinding != null) mPersonalBinding.textAdminTitle.setText(title);
        return this;
    }

    public CustomSnackbar setMessage(CharSequence message) {
        if (mPersonalBinding != null) mPersonalBinding.textMessage.setText(message);
        else if (mCorporateBinding != null) mCorporateBinding.textMessage.setText(message);
        return this;
    }

    public CustomSnackbar setImage(String imageUrl) {
        // Personal avatars are circle-cropped, while corporate images load as given.
        if (mPersonalBinding != null)
            Glide.with(mApplication).load(imageUrl).apply(RequestOptions.circleCropTransform()).into(mPersonalBinding.imageAvatar);
        else if (mCorporateBinding != null)
            Glide.with(mApplication).load(imageUrl).into(mCorporateBinding.imageAvatar);
        return this;
    }

    /**
     * The listener goes on the layout root and runs before the bar dismisses itself, so one tap
     * both handles the action and closes the message.
     */
    public CustomSnackbar setAction(final View.OnClickListener listener) {
        if (mPersonalBinding != null) {
            mPersonalBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    dismiss();
                }
            });
        } else if (mCorporateBinding != null) {
            mCorporateBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    dismiss();
                }
            });

        }

        return this;
    }

    /**
     * The swipe listener consumes touches and calls performClick on a release that was not a
     * swipe, which fires the handler set by setAction.
     */
    public CustomSnackbar setOnTouchListener(final PulsateInAppSwipeListener swipeListener) {
        if (mPersonalBinding != null) mPersonalBinding.getRoot().setOnTouchListener(swipeListener);
        else if (mCorporateBinding != null)
            mCorporateBinding.getRoot().setOnTouchListener(swipeListener);
        return this;
    }

    /**
     * Animates only the inflated content of top bars; for any other position both methods do
     * nothing.
     */
    private static class ContentViewCallback implements com.google.android.material.snackbar.ContentViewCallback {
        private View mView;
        private String mPosition;

        public ContentViewCallback(View view, String position) {
            mView = view;
            mPosition = position;
        }

        @Override
        public void animateContentIn(int delay, int duration) {
            if (mPosition.equals("top")) {
                // The content starts two heights above and slides down over twice the given
                // duration. For example, a 120 px view with duration 250 starts at -240 and takes
                // 500 ms.
                mView.setTranslationY(-mView.getHeight() * 2);
                ViewCompat.animate(mView).translationY(0).setDuration(duration * 2).setStartDelay(delay);
            }
        }

        @Override
        public void animateContentOut(int delay, int duration) {
            if (mPosition.equals("top")) {
                // Slides back to two heights above over the plain duration, reversing the entry
                // path.
                ViewCompat.animate(mView).translationY(-mView.getHeight() * 2).setDuration(duration).setStartDelay(delay);
            }
        }
    }
}
