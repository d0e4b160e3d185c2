/*
 * Builds the thread content binding from an inflated tree and keeps its included bottom bar in
 * step. Six slots are mapped: the root, the include, and four views found by id. The root is
 * handed to the superclass as parentLayout instead of being kept in a private field. Bit 0x2 marks
 * a full invalidation and 0x1 a whole-object change from the bottom bar. executeBindings clears
 * both bits and runs the bottom bar in the same pass.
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
 * The thread content has no variables; it keeps the included bottom bar in step.
 */
public class ActivityThreadContentBindingImpl extends ActivityThreadContentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots: 0 root, 1 the bottom bar include, 2 to 5 the views with ids. setIncludes
        // places slot 1 inside slot 0, inflated from activity_thread_bottom_bar.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"activity_thread_bottom_bar"},
            new int[] {1},
            new int[] {R.layout.activity_thread_bottom_bar});
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must match the bindings indexes read in the constructor.
        sViewsWithIds.put(R.id.swipeRefreshLayout, 2);
        sViewsWithIds.put(R.id.recyclerView, 3);
        sViewsWithIds.put(R.id.progressBar, 4);
        sViewsWithIds.put(R.id.textViewMidMessage, 5);
    }

    /**
     * All bits set, so a binding still under construction reports pending work.
     */
    private long mDirtyFlags = -1L;

    public ActivityThreadContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an array of length 6 indexed as the static tables describe.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityThreadContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the bottom bar is observed as field 0. The root at slot 0 becomes the
        // superclass's parentLayout, and the remaining views follow its parameter order, not the
        // slot order.
        super(bindingComponent, root, 1
            , (com.obvora.databinding.ActivityThreadBottomBarBinding) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the marker tag on the root, which is the same view as parentLayout; setRootTag
        // then stores this binding on it.
        this.parentLayout.setTag(null);
        setRootTag(root);
        // Called last so that every field is set before the first rebind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment discards a pending 0x1 bit, which the full pass marked by 0x2 covers.
                mDirtyFlags = 0x2L;
        }
        // The bottom bar is invalidated too, otherwise it would skip its work on the next pass.
        activityThreadBottomBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the bottom bar also makes this binding report pending work.
        if (activityThreadBottomBar.hasPendingBindings()) {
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
        // The bottom bar observes the same lifecycle owner as this binding.
        activityThreadBottomBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the bottom bar binding.
                return onChangeActivityThreadBottomBar((com.obvora.databinding.ActivityThreadBottomBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActivityThreadBottomBar(com.obvora.databinding.ActivityThreadBottomBarBinding ActivityThreadBottomBar, int fieldId) {
        // Only BR._all sets the dirty bit; other field ids return false and request no rebind.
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
            // Flags are cleared first, so a change during the pass sets a new bit and schedules
            // another pass.
            mDirtyFlags = 0;
        }
        // Runs the bottom bar's pending bindings within this pass.
        executeBindingsOn(activityThreadBottomBar);
    }
}
