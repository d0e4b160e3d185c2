/*
 * Builds the feed content binding from an inflated tree and keeps the included empty layout in
 * step. Six slots are mapped: root, the include, and four views found by id. The constructor hands
 * them to the superclass and then invalidates everything. Bit 0x2 means a full invalidation and
 * 0x1 a whole-object change from the included binding. executeBindings clears both bits and runs
 * the included binding in the same pass.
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
 * The feed content has no variables; it keeps the included empty feed in step.
 */
public class ActivityInboxContentBindingImpl extends ActivityInboxContentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots: 0 root, 1 the empty include, 2 to 5 the views with ids. setIncludes places
        // the include at slot 1 inside slot 0, inflated from activity_inbox_empty.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"activity_inbox_empty"},
            new int[] {1},
            new int[] {R.layout.activity_inbox_empty});
        sViewsWithIds = new SparseIntArray();
        // The slot numbers given here must match the bindings indexes the constructor reads.
        sViewsWithIds.put(R.id.aic_swipe_refresh_layout, 2);
        sViewsWithIds.put(R.id.aic_recycler_view, 3);
        sViewsWithIds.put(R.id.aic_progress_bar, 4);
        sViewsWithIds.put(R.id.aic_new_card_view, 5);
    }

    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * All bits set, so a binding still under construction reports pending work.
     */
    private long mDirtyFlags = -1L;

    public ActivityInboxContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an array of length 6 indexed as the static tables describe.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityInboxContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the views alphabetically, so the indexes run 1, 5, 4, 3, 2 rather
        // than in slot order. For example, the new card view is slot 5 but the second view
        // argument.
        super(bindingComponent, root, 1
            , (com.obvora.databinding.ActivityInboxEmptyBinding) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (android.widget.ProgressBar) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the marker tag mapBindings used on the root; setRootTag then stores this binding
        // on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called last so that every field is set before the first rebind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment drops a pending 0x1 bit; 0x2 already forces a full pass that covers
                // it.
                mDirtyFlags = 0x2L;
        }
        // The included layout must be invalidated as well, or it would skip its own work on the
        // next pass.
        activityInboxEmpty.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included empty layout also counts as pending here.
        if (activityInboxEmpty.hasPendingBindings()) {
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
        // The empty layout observes the same lifecycle as this binding.
        activityInboxEmpty.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the included empty binding.
                return onChangeActivityInboxEmpty((com.obvora.databinding.ActivityInboxEmptyBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActivityInboxEmpty(com.obvora.databinding.ActivityInboxEmptyBinding ActivityInboxEmpty, int fieldId) {
        // Only a BR._all change sets the dirty bit; any other field id returns false and schedules
        // nothing.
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
            // and triggers another pass.
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending work inside this pass.
        executeBindingsOn(activityInboxEmpty);
    }
}
