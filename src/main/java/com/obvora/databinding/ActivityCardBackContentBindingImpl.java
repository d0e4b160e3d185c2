/*
 * Concrete binding for the card back content layout, with no variables, expressions or included
 * layouts. Its dirty mask therefore only records whether the queued pass has run. Construction
 * maps six views into slots, hands them to the parent, records the binding on the root and
 * invalidates. executeBindings then just clears the mask.
 */
package com.obvora.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvora.R;

public class ActivityCardBackContentBindingImpl extends ActivityCardBackContentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // With no included layouts, mapBindings receives null here and uses only the id table.
        sIncludes = null;
        // Slot 0 is the root layout, and slots 1 to 5 follow this table. Each must match its cast
        // below: for example, button_mid is slot 5 and becomes the parent's buttonMid.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back_card_scroll_view, 1);
        sViewsWithIds.put(R.id.main_background, 2);
        sViewsWithIds.put(R.id.button_left, 3);
        sViewsWithIds.put(R.id.button_right, 4);
        sViewsWithIds.put(R.id.button_mid, 5);
    }

    public ActivityCardBackContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityCardBackContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero locally observed fields, so no field change is ever routed here and onFieldChange
        // returns false.
        super(bindingComponent, root, 0
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        this.mainLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single flag 0x1. No other code sets bits, so after construction the
                // mask is either 0x1 or 0.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored; any id and value are ignored and reported as set.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to bind, a pass only marks the binding clean.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
