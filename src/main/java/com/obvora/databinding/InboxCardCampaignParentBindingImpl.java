/*
 * Binds a card whose ConstraintLayout root holds two included layouts, a date card and a campaign
 * content card, plus a delete ImageButton. The constructor maps the inflated views into a
 * four-slot array, hands them to the superclass and marks everything dirty. Child changes set bits
 * in one lock-guarded mask through onFieldChange. executeBindings clears the mask and then runs
 * each included binding's own pending work, since this binding sets no view values itself.
 */
package com.obvora.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvora.BR;
import com.obvora.R;

public class InboxCardCampaignParentBindingImpl extends InboxCardCampaignParentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Includes listed under slot 0, the root, go to slots 1 and 2, so mapBindings stores their
        // bindings there instead of plain views.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"inbox_card_date", "inbox_card_campaign_content"},
            new int[] {1, 2},
            new int[] {R.layout.inbox_card_date,
                R.layout.inbox_card_campaign_content});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_button_delete, 3);
    }
    // bit 0: cardDate changed, bit 1: cardContent changed, bit 2: full rebind
    private long mDirtyFlags = -1;
    public InboxCardCampaignParentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 must cover every slot index used above, 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private InboxCardCampaignParentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed fields, matching the ids 0 and 1 that onFieldChange
        // handles.
        super(bindingComponent, root, 2
            , (com.obvora.databinding.InboxCardCampaignContentBinding) bindings[2]
            , (com.obvora.databinding.InboxCardDateBinding) bindings[1]
            , (android.widget.ImageButton) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        this.mainLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing drops child bits that a full rebind covers anyway;
                // for example, 0x3 becomes 0x4.
                mDirtyFlags = 0x4L;
        }
        cardDate.invalidateAll();
        cardContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work can be pending in an included binding even when this mask is 0, so both children
        // are asked.
        if (cardDate.hasPendingBindings()) {
            return true;
        }
        if (cardContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        cardDate.setLifecycleOwner(lifecycleOwner);
        cardContent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCardDate((com.obvora.databinding.InboxCardDateBinding) object, fieldId);
            case 1 :
                return onChangeCardContent((com.obvora.databinding.InboxCardCampaignContentBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCardDate(com.obvora.databinding.InboxCardDateBinding CardDate, int fieldId) {
        // Only a whole-binding change (BR._all) sets bit 0; any other field id returns false and
        // is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCardContent(com.obvora.databinding.InboxCardCampaignContentBinding CardContent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The mask is cleared before the children run, so a change arriving during their pass
            // sets a fresh bit.
            mDirtyFlags = 0;
        }
        executeBindingsOn(cardDate);
        executeBindingsOn(cardContent);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }
}
