/*
 * Floating action button that can be locked hidden: once it is disabled, the overrides of
 * setVisibility and setAlpha force GONE and zero alpha, whatever value callers pass.
 */
package com.obvora.internal.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class PulsateFloatingActionButton extends FloatingActionButton {

    private boolean enabled = true;

    // Stays false while the base constructor runs, before field initializers.
    private boolean constructed = true;

    public PulsateFloatingActionButton(Context context) {
        super(context);
    }

    public PulsateFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PulsateFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setButtonEnabled(boolean enabled) {
       // Re-enabling only lifts the lock; visibility and alpha stay as they were until something
       // sets them again.
       this.enabled = enabled;

       if (!enabled) {
           this.setAlpha(0f);
           this.setVisibility(View.GONE);
       }
    }

    @Override
    public void setVisibility(int visibility) {
        if (!enabled)
           super.setVisibility(View.GONE);
        else
            super.setVisibility(visibility);
    }

    @Override
    public void setAlpha(float alpha) {
        // During the base constructor enabled also reads false, so without the constructed check
        // any setAlpha call made there would force zero.
        if (constructed && !enabled)
            super.setAlpha(0);
        else
            super.setAlpha(alpha);
    }
}
