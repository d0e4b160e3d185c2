/*
 * Concrete binding for activity_inbox_fragment, which wraps one included layout,
 * activity_inbox_content, and keeps it in step. mapBindings fills a 9-slot array: slot 0 is the
 * root coordinator layout, slot 1 is the included binding declared in sIncludes, and slots 2 to 8
 * are the views in sViewsWithIds. mDirtyFlags uses two bits: 0x1 for a whole-object change
 * reported by the included binding, and 0x2 for a full invalidation. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each also act on the included binding,
 * so callers only drive the outer binding.
 */
package com.obvora.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvora.BR;
import com.obvora.R;

public class ActivityInboxFragmentBindingImpl extends ActivityInboxFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 9 matches the slot count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // The include sits directly under the root, index 0. Its binding takes slot 1 and is built
        // from layout activity_inbox_content.
        sIncludes.setIncludes(0, 
            new String[] {"activity_inbox_content"},
            new int[] {1},
            new int[] {R.layout.activity_inbox_content});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.aif_app_bar_layout, 2);
        sViewsWithIds.put(R.id.aif_toolbar, 3);
        sViewsWithIds.put(R.id.aif_toolbar_constraint, 4);
        sViewsWithIds.put(R.id.aif_toolbar_title, 5);
        sViewsWithIds.put(R.id.aif_toolbar_back_button, 6);
        sViewsWithIds.put(R.id.aif_toolbar_right_button, 7);
        sViewsWithIds.put(R.id.aif_create_thread_button, 8);
    }

    /**
     * Starts with all bits set, so work is pending before the first invalidation.
     */
    private long mDirtyFlags = -1L;

    public ActivityInboxFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityInboxFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves field 0 for the included binding, which the base
        // constructor registers with setContainedBinding.
        super(bindingComponent, root, 1
            , (com.obvora.databinding.ActivityInboxContentBinding) bindings[1]
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (com.obvora.internal.util.view.PulsateFloatingActionButton) bindings[8]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (com.obvora.internal.util.view.PulsateRippleImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (com.obvora.internal.util.view.PulsateRippleImageView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        this.aifCoordinatorLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any earlier bits with the full-invalidation bit only.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the included binding too, before scheduling this binding's own rebind.
        activityInboxContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, even when this binding's
        // own flags are clear.
        if (activityInboxContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    // The layout declares no variables.
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner down so the included binding follows the same lifecycle.
        activityInboxContent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included binding; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeActivityInboxContent((com.obvora.databinding.ActivityInboxContentBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActivityInboxContent(com.obvora.databinding.ActivityInboxContentBinding ActivityInboxContent, int fieldId) {
        // Only a whole-object change marks this binding dirty. For example, flags of 0x2 after
        // construction become 0x3. Any other field id returns false and leaves the flags
        // unchanged.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending bindings after clearing the flags here, so one
        // execute refreshes both bindings.
        executeBindingsOn(activityInboxContent);
    }

}
