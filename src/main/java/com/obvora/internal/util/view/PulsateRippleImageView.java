/*
 * Image view that, in every constructor, sets its background to the theme's selectable item
 * drawable, preferring the borderless variant, to give touch feedback.
 */
package com.obvora.internal.util.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

public class PulsateRippleImageView extends AppCompatImageView {
    public PulsateRippleImageView(Context context) {
        super(context);
        init();
    }

    public PulsateRippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PulsateRippleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setBackgroundResource(getThemeSelectableBackgroundId(getContext()));
    }

    public int getThemeSelectableBackgroundId(Context c) {
        // Looks the attribute up in the app's own package first. getIdentifier returns 0 when
        // there is none, which triggers the platform fallback: borderless from API 21, bounded
        // before that.
        int attr = c.getResources().getIdentifier("selectableItemBackgroundBorderless", "attr", c.getPackageName());
        if (attr == 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                attr = android.R.attr.selectableItemBackgroundBorderless;
            else
                attr = android.R.attr.selectableItemBackground;

        TypedValue typedValue = new TypedValue();
        // With resolveRefs set to true, resourceId is the final drawable. If the theme lacks the
        // attribute, resourceId stays 0, and setBackgroundResource(0) clears the background.
        c.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId;
    }
}
