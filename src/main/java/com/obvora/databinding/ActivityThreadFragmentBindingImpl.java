/*
 * Builds the thread screen binding from an inflated tree and keeps the included thread content in
 * step. Eight slots are mapped: the root, the include, and six views found by id. They are passed
 * to the superclass, and the root is exposed as atfCoordinatorLayout. Bit 0x2 marks a full
 * invalidation and 0x1 a whole-object change from the included content. executeBindings clears
 * both bits and runs the included content, which in turn cascades to its own bottom bar through
 * the same pattern.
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
 * The thread screen has no variables; it keeps the included thread content in step.
 */
public class ActivityThreadFragmentBindingImpl extends ActivityThreadFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight slots: 0 root, 1 the thread content include, 2 to 7 the views with ids.
        // setIncludes places slot 1 inside slot 0, inflated from activity_thread_content.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"activity_thread_content"},
            new int[] {1},
            new int[] {R.layout.activity_thread_content});
        sViewsWithIds = new SparseIntArray();
        // Each slot number here must match the index the constructor reads for that view.
        sViewsWithIds.put(R.id.atf_toolbar_title, 2);
        sViewsWithIds.put(R.id.atf_toolbar_back_button, 3);
        sViewsWithIds.put(R.id.atf_second_toolbar_constraint, 4);
        sViewsWithIds.put(R.id.category_spinner, 5);
        sViewsWithIds.put(R.id.atf_third_toolbar_constraint, 6);
        sViewsWithIds.put(R.id.other_txt, 7);
    }

    /**
     * All bits set, so a binding still under construction reports pending work.
     */
    private long mDirtyFlags = -1L;

    public ActivityThreadFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an array of length 8 indexed as the static tables describe.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityThreadFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field for the included content. The arguments follow the superclass parameter
        // order, not the slot order: the title is slot 2, but the sixth argument.
        super(bindingComponent, root, 1
            , (com.obvora.databinding.ActivityThreadContentBinding) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (com.obvora.internal.util.view.PulsateRippleImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (com.obvora.internal.util.view.NoSelectionSpinner) bindings[5]
            , (android.widget.EditText) bindings[7]
            );
        // Clears the marker tag on the root, which is also atfCoordinatorLayout; setRootTag then
        // stores this binding on it.
        this.atfCoordinatorLayout.setTag(null);
        setRootTag(root);
        // Called last so that every field is set before the first rebind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment drops a pending 0x1 bit; the full pass marked by 0x2 covers it.
                mDirtyFlags = 0x2L;
        }
        // The included content is invalidated as well, and its own invalidateAll reaches its
        // bottom bar.
        activityThreadContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work anywhere in the included content also makes this binding report pending
        // work.
        if (activityThreadContent.hasPendingBindings()) {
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
        // The included content receives the same lifecycle owner and passes it on to its own
        // include.
        activityThreadContent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the included thread content binding.
                return onChangeActivityThreadContent((com.obvora.databinding.ActivityThreadContentBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActivityThreadContent(com.obvora.databinding.ActivityThreadContentBinding ActivityThreadContent, int fieldId) {
        // Only BR._all sets the dirty bit; any other field id returns false and schedules nothing.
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
            // Flags are cleared before the work runs, so a change during the pass sets a new bit
            // and schedules another pass.
            mDirtyFlags = 0;
        }
        // Runs the included content's pending bindings, and through it the bottom bar's, inside
        // this pass.
        executeBindingsOn(activityThreadContent);
    }
}
