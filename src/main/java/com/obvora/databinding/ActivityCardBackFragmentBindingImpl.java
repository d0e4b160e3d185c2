/*
 * Generated data binding for the card back screen: it maps the layout's views into the binding's
 * fields and passes binding work on to the included card back content binding. The static tables
 * give each view its slot in the array that mapBindings fills, with slot 0 the root and slot 1 the
 * include. Dirty state is a bit mask guarded by this object's monitor: 0x2 marks the whole layout
 * and 0x1 a change reported by the include. executeBindings clears the mask and lets the include
 * run its own pending bindings.
 */
package com.obvora.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvora.BR;
import com.obvora.R;

/**
 * The card back screen has no variables; it keeps the included card back content in step.
 */
public class ActivityCardBackFragmentBindingImpl extends ActivityCardBackFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 9 is the number of slots, 0 to 8; the include named here fills slot 1 inside the view at
        // slot 0.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"activity_card_back_content"},
            new int[] {1},
            new int[] {R.layout.activity_card_back_content});
        sViewsWithIds = new SparseIntArray();
        // Views with ids take slots 2 to 8, and the constructor's casts read the same numbers, so
        // both must change together.
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.top_action_bar, 3);
        sViewsWithIds.put(R.id.menu_back_arrow, 4);
        sViewsWithIds.put(R.id.image_admin_avatar, 5);
        sViewsWithIds.put(R.id.text_admin_avatar, 6);
        sViewsWithIds.put(R.id.text_personal_message, 7);
        sViewsWithIds.put(R.id.menu_image_reply, 8);
    }

    /**
     * Starts with every bit set, so the binding counts as dirty until the constructor's
     * invalidateAll sets the mask to 0x2.
     */
    private long mDirtyFlags = -1L;

    public ActivityCardBackFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityCardBackFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the include is watched as field 0, which is what onFieldChange switches
        // on.
        super(bindingComponent, root, 1
            , (com.obvora.databinding.ActivityCardBackContentBinding) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (com.obvora.internal.util.view.PulsateRippleImageView) bindings[4]
            , (com.obvora.internal.util.view.PulsateRippleImageView) bindings[8]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            );
        this.parentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // An assignment rather than an OR, so any pending 0x1 is replaced; a full rebind
                // covers it.
                mDirtyFlags = 0x2L;
        }
        // The include is invalidated as well, so a full rebind of this screen also rebinds the
        // card back content.
        activityCardBackContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Read outside the lock; pending work in the include counts as pending here too.
        if (activityCardBackContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so any id is accepted and its value ignored; true
        // reports the id as handled.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The include gets the same owner, so both bindings follow one lifecycle.
        activityCardBackContent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeActivityCardBackContent((com.obvora.databinding.ActivityCardBackContentBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActivityCardBackContent(com.obvora.databinding.ActivityCardBackContentBinding ActivityCardBackContent, int fieldId) {
        // Only a change of the whole include (BR._all) marks this binding dirty; changes to single
        // fields of the include return false.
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
            // The mask is cleared before binding, so a change that arrives while binding runs
            // stays marked for the next pass.
            mDirtyFlags = 0;
        }
        // Runs the include's pending bindings now, in step with this one, rather than waiting for
        // its own scheduled pass.
        executeBindingsOn(activityCardBackContent);
    }
}
