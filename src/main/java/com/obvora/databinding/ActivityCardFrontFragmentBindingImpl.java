/*
 * Builds the card front binding from an inflated view tree and tracks what needs rebinding in a
 * bitmask. Construction maps three slots (root, included content, back arrow), stores the concrete
 * views and then invalidates everything so the first frame runs executeBindings. Bit 0x2 means a
 * full invalidation and bit 0x1 a whole-object change reported by the included content.
 * executeBindings clears both bits and then runs the included binding in the same pass. There are
 * no variables, so the only work ever done is keeping the included content in step.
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
 * The card front screen has no variables; it keeps the included content in step.
 */
public class ActivityCardFrontFragmentBindingImpl extends ActivityCardFrontFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Three slots: 0 is the root, 1 the included content, 2 the back arrow. setIncludes
        // records that slot 0 contains the include stored in slot 1, inflated from
        // activity_card_front_content.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"activity_card_front_content"},
            new int[] {1},
            new int[] {R.layout.activity_card_front_content});
        sViewsWithIds = new SparseIntArray();
        // The back arrow has an id but no expression, so it is found by id and placed in slot 2.
        sViewsWithIds.put(R.id.menu_back_arrow, 2);
    }

    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    /**
     * Starting with every bit set makes a binding that is still being built report pending work.
     */
    private long mDirtyFlags = -1L;

    public ActivityCardFrontFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree once and returns an array of length 3 indexed as the static
        // tables describe.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityCardFrontFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the included binding is observed as local field 0, which is the only id
        // onFieldChange handles.
        super(bindingComponent, root, 1
            , (com.obvora.databinding.ActivityCardFrontContentBinding) bindings[1]
            , (com.obvora.internal.util.view.PulsateRippleImageView) bindings[2]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the marker tag that mapBindings used to find the root; setRootTag then stores
        // this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last so that every field is assigned before the first rebind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment drops any pending 0x1 bit; that is harmless because 0x2 already
                // forces a full pass.
                mDirtyFlags = 0x2L;
        }
        // The included binding is invalidated too, otherwise its own pending state would stay
        // clear and it would skip its work.
        activityCardFrontContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout counts as pending for this binding, so callers only
        // need to ask the outer one.
        if (activityCardFrontContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is stored; true is returned for every id.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the included layout observes the same lifecycle as this one.
        activityCardFrontContent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the included content binding registered by the constructor.
                return onChangeActivityCardFrontContent((com.obvora.databinding.ActivityCardFrontContentBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActivityCardFrontContent(com.obvora.databinding.ActivityCardFrontContentBinding ActivityCardFrontContent, int fieldId) {
        // Only a BR._all change marks this binding dirty; any other field id returns false and
        // requests no rebind.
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
            // Flags are cleared before any work runs, so a change arriving during the pass sets a
            // new bit and schedules another pass.
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending bindings now instead of leaving them to a separate
        // frame.
        executeBindingsOn(activityCardFrontContent);
    }
}
