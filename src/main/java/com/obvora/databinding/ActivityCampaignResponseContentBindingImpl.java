/*
 * Concrete binding for the campaign response content layout. It locates five views by array slot,
 * observes the included bottom bar as its single local field, and tracks pending work in a bit
 * mask. Construction maps the tree into an array, passes the slots to the parent constructor,
 * records the binding on the root and marks it dirty, so a first rebind is queued. No variables or
 * expressions are held, so executeBindings only clears the mask and forwards to the bottom bar
 * binding. Invalidation, pending checks and the lifecycle owner are forwarded to that same child.
 */
package com.obvora.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvora.BR;
import com.obvora.R;

public class ActivityCampaignResponseContentBindingImpl extends ActivityCampaignResponseContentBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five slots: 0 is the root layout, 1 the included bottom bar, and 2 to 4 the views with
        // ids. The include is registered under slot 0, so mapBindings builds the bottom bar
        // binding and stores it in slot 1.
        sIncludes = new IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"activity_thread_bottom_bar"},
            new int[] {1},
            new int[] {R.layout.activity_thread_bottom_bar});
        // Maps each view id to its array slot. Any index changed here must also change the
        // matching cast in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.swipeRefreshLayout, 2);
        sViewsWithIds.put(R.id.recyclerView, 3);
        sViewsWithIds.put(R.id.progressBar, 4);
    }

    public ActivityCampaignResponseContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and returns an array of length 5, indexed by the slots
        // above. The private constructor then unpacks that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityCampaignResponseContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of locally observed fields, and local field 0 is the bottom bar
        // binding handled in onFieldChange. Arguments follow the parent's parameter order, not
        // slot order.
        super(bindingComponent, root, 1
            , (com.obvora.databinding.ActivityThreadBottomBarBinding) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            );
        // The slot-0 view's tag is reset to null before setRootTag records this binding on the
        // root.
        this.parentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the mask with 0x2 alone, the whole-layout flag, rather than OR-ing it
                // in. The child is invalidated separately on the next line.
                mDirtyFlags = 0x2L;
        }
        activityThreadBottomBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work if any local bit is set, or failing that, if the bottom bar
            // binding still has pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (activityThreadBottomBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are stored, so any id and value are ignored while true is still returned.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the owner down keeps the bottom bar observing under the same owner as this
        // binding.
        activityThreadBottomBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the bottom bar binding; any other id reports no change.
                return onChangeActivityThreadBottomBar((com.obvora.databinding.ActivityThreadBottomBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActivityThreadBottomBar(com.obvora.databinding.ActivityThreadBottomBarBinding ActivityThreadBottomBar, int fieldId) {
        // Only a change of all fields (BR._all) sets bit 0x1 and returns true. A single-field
        // change returns false and leaves the mask alone.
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
            // The mask is cleared under the lock before forwarding, so a change that arrives
            // during the child pass sets fresh bits rather than being wiped.
            mDirtyFlags = 0;
        }
        executeBindingsOn(activityThreadBottomBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activityThreadBottomBar
        flag 1 (0x2L): null
    flag mapping end*/
}
