/*
 * Connects an inflated short user message row to its five named views and keeps the dirty-flag
 * cycle of data binding for a layout with nothing to bind. The constructor maps the tree, hands
 * the child views to the superclass, tags the root and requests a first rebind. executeBindings
 * later only resets the flag. The flag is always read and written under the lock on this object.
 */
package com.obvora.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvora.R;

/**
 * The message row has no variables, so binding only clears the dirty flag.
 */
public class TalkUserMessageShortItemBindingImpl extends TalkUserMessageShortItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bubble_layout, 1);
        sViewsWithIds.put(R.id.image_avatar, 2);
        sViewsWithIds.put(R.id.text_avatar, 3);
        sViewsWithIds.put(R.id.text_message, 4);
        // These ids fill the given slots of the mapped array, and slot 0 holds the root. The
        // message text lands in slot 4 and the date in slot 5.
        sViewsWithIds.put(R.id.text_date, 5);
    }

    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Every bit is set from the start, so the row is pending even before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public TalkUserMessageShortItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots are mapped: the root plus the five ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private TalkUserMessageShortItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 5 comes before slot 4 because the superclass takes textDate ahead of textMessage.
        // The 0 means nothing is observed.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Removes the tag that the binding layout put on the root, then setRootTag records this
        // binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough here. hasPendingBindings treats any non-zero value as pending.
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
        // Returns true for any id without storing anything, since no variable exists.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no views to set, executing only clears the pending state.
            mDirtyFlags = 0;
        }
    }
}
