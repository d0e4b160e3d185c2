/*
 * Concrete binding for inbox_card_campaign_content. One mapBindings walk fills a 22-slot array
 * using the static id table, and the private constructor casts the slots into the parent class's
 * fields, with the root CardView in slot 0. The class has no variables or observed fields, so its
 * single dirty flag only tracks whether a binding pass that does nothing is still due.
 * invalidateAll, hasPendingBindings and executeBindings share that flag under the instance lock.
 */
package com.obvora.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvora.R;

public class InboxCardCampaignContentBindingImpl extends InboxCardCampaignContentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts are mapped for this binding.
        sIncludes = null;
        // One slot per view id, 1 to 21, with 0 kept for the root. For example, R.id.barrier maps
        // to 9, and the private constructor reads bindings[9] for barrier.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_card_view, 1);
        sViewsWithIds.put(R.id.layout_card_content, 2);
        sViewsWithIds.put(R.id.layout_admin_header, 3);
        sViewsWithIds.put(R.id.text_avatar, 4);
        sViewsWithIds.put(R.id.image_avatar, 5);
        sViewsWithIds.put(R.id.text_admin_title, 6);
        sViewsWithIds.put(R.id.text_message, 7);
        sViewsWithIds.put(R.id.divider_view, 8);
        sViewsWithIds.put(R.id.barrier, 9);
        sViewsWithIds.put(R.id.layout_headline, 10);
        sViewsWithIds.put(R.id.item_text_header, 11);
        sViewsWithIds.put(R.id.layout_text, 12);
        sViewsWithIds.put(R.id.item_text, 13);
        sViewsWithIds.put(R.id.layout_image, 14);
        sViewsWithIds.put(R.id.item_image_background, 15);
        sViewsWithIds.put(R.id.item_image_progress, 16);
        sViewsWithIds.put(R.id.item_image, 17);
        sViewsWithIds.put(R.id.card_buttons_layout, 18);
        sViewsWithIds.put(R.id.btn_no, 19);
        sViewsWithIds.put(R.id.btn_yes_no, 20);
        sViewsWithIds.put(R.id.btn_yes, 21);
    }

    public InboxCardCampaignContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the highest slot, 21, plus the root slot 0, so this size and the table must change
        // together.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    /**
     * Casts follow the superclass parameter order, and slot 0 becomes cardView, the root.
     */
    private InboxCardCampaignContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[9]
            , (android.widget.Button) bindings[19]
            , (android.widget.Button) bindings[21]
            , (android.widget.Button) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.view.View) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the root's mapping tag once the views are held in fields.
        this.cardView.setTag(null);
        // Records this binding on the root view, so lookups of that root find this instance.
        setRootTag(root);
        // Replaces the all-ones start value with 0x1 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit in use; it stands for the single pending pass.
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so nothing is observed and no change can ask for a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There are no variables: every id gets true back and nothing is kept.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole pass, since no view depends on bound data.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Stays all ones until invalidateAll in the constructor replaces it with 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
