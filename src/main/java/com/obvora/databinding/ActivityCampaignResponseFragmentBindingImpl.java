/*
 * Concrete binding for the campaign response fragment layout. It maps seven views into slots,
 * observes the included content binding as its only local field, and keeps a two-bit dirty mask.
 * After the private constructor unpacks the slots, it records the binding on the root and
 * invalidates, which cascades through the content binding to its bottom bar. Because no variables
 * or expressions exist, executeBindings only clears the mask and forwards to the content binding.
 * Pending checks and the lifecycle owner pass down the same chain.
 */
package com.obvora.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvora.BR;
import com.obvora.R;

public class ActivityCampaignResponseFragmentBindingImpl extends ActivityCampaignResponseFragmentBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Seven slots: 0 is the coordinator root, 1 the included content binding, and 2 to 6 the
        // views with ids. The include sits under slot 0, so the content binding is built during
        // mapping and stored in slot 1.
        sIncludes = new IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"activity_campaign_response_content"},
            new int[] {1},
            new int[] {R.layout.activity_campaign_response_content});
        // Each id's slot must match its cast position in the private constructor. For example,
        // slot 6 is the back button, cast to PulsateRippleImageView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.acrf_app_bar_layout, 2);
        sViewsWithIds.put(R.id.acrf_toolbar, 3);
        sViewsWithIds.put(R.id.acrf_toolbar_constraint, 4);
        sViewsWithIds.put(R.id.acrf_toolbar_title, 5);
        sViewsWithIds.put(R.id.acrf_toolbar_back_button, 6);
    }

    public ActivityCampaignResponseFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Computes the seven-entry slot array once and delegates with it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityCampaignResponseFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One locally observed field, the content binding at local id 0. Arguments follow the
        // parent's parameter order, not slot order, so slot 2 is passed first and slot 1 last.
        super(bindingComponent, root, 1
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (com.obvora.internal.util.view.PulsateRippleImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (com.obvora.databinding.ActivityCampaignResponseContentBinding) bindings[1]
            );
        // The root view's tag is cleared, then setRootTag records this binding on root.
        this.acrfCoordinatorLayout.setTag(null);
        setRootTag(root);
        // This first invalidation queues the initial pass for this binding and, through
        // invalidateAll, for the content binding and its bottom bar.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask with 0x2 alone. Invalidating the child afterwards cascades
                // into its own included bottom bar.
                mDirtyFlags = 0x2L;
        }
        activityCampaignResponseContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The content binding's own check already covers its bottom bar, so this one call reaches
        // both levels.
        if (activityCampaignResponseContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is accepted and dropped, and true is returned.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The owner reaches the content binding, which passes it on to the bottom bar.
        activityCampaignResponseContent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the content binding; other ids report no change.
                return onChangeActivityCampaignResponseContent((com.obvora.databinding.ActivityCampaignResponseContentBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActivityCampaignResponseContent(com.obvora.databinding.ActivityCampaignResponseContentBinding ActivityCampaignResponseContent, int fieldId) {
        // Only an all-fields change sets bit 0x1 and requests a rebind by returning true.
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
            // Clearing under the lock before forwarding keeps bits set by a concurrent change from
            // being erased after the child pass.
            mDirtyFlags = 0;
        }
        executeBindingsOn(activityCampaignResponseContent);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activityCampaignResponseContent
        flag 1 (0x2L): null
    flag mapping end*/
}
