/*
 * Concrete binding for activity_inbox_empty, a layout with no variables or expressions, so its
 * binding cycle only sets and clears a dirty flag. The constructor maps the inflated tree into an
 * 8-slot array, with slot 0 for the root layout and slots 1 to 7 for the views in sViewsWithIds,
 * then hands the slots to the base class and schedules a first rebind. invalidateAll,
 * hasPendingBindings and executeBindings share mDirtyFlags under the instance lock.
 */
package com.obvora.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvora.R;

public class ActivityInboxEmptyBindingImpl extends ActivityInboxEmptyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills; the root needs no
        // entry because it takes slot 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.aie_text_empty_feed_4, 1);
        sViewsWithIds.put(R.id.aie_text_empty_feed_3, 2);
        sViewsWithIds.put(R.id.aie_text_empty_feed_5, 3);
        sViewsWithIds.put(R.id.aie_textView2, 4);
        sViewsWithIds.put(R.id.aie_text_empty_feed_2, 5);
        sViewsWithIds.put(R.id.aie_text_empty_feed_1, 6);
        sViewsWithIds.put(R.id.aie_image_empty_feed, 7);
    }

    /**
     * Starts with all bits set, so pending work is reported even before the first invalidateAll
     * runs.
     */
    private long mDirtyFlags = -1L;

    public ActivityInboxEmptyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root plus the seven mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityInboxEmptyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0, since nothing is observed. Slots follow sViewsWithIds; for example,
        // aie_image_empty_feed was put at 7, so bindings[7] becomes aieImageEmptyFeed.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the root's tag after mapping, then setRootTag stores this binding on the root
        // view.
        this.aieLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this binding uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // The layout declares no variables.
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to write to the views, so executing just marks the binding clean,
            // and hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }

}
