/*
 * Concrete binding for activity_thread_bottom_bar, a layout without variables or expressions, so
 * binding reduces to setting and clearing one dirty flag. The constructor asks mapBindings for an
 * 8-slot array, with the root constraint layout at slot 0 and the seven id-mapped views at slots 1
 * to 7. It passes those slots to the base class, tags the root and schedules the first rebind. The
 * dirty flag is read and written only under the instance lock.
 */
package com.obvora.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvora.R;

public class ActivityThreadBottomBarBindingImpl extends ActivityThreadBottomBarBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry gives a view id's slot in the mapped array; the root is not listed because it
        // always lands in slot 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view, 1);
        sViewsWithIds.put(R.id.messageText, 2);
        sViewsWithIds.put(R.id.text_avatar, 3);
        sViewsWithIds.put(R.id.user_avatar, 4);
        sViewsWithIds.put(R.id.sending_status, 5);
        sViewsWithIds.put(R.id.sending_textview, 6);
        sViewsWithIds.put(R.id.sendBtn, 7);
    }

    /**
     * All bits set at start, so hasPendingBindings is true before any invalidation.
     */
    private long mDirtyFlags = -1L;

    public ActivityThreadBottomBarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root plus the seven entries above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityThreadBottomBarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0, since nothing is observed. For example, sendBtn was put at 7, so
        // bindings[7] becomes sendBtn.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.view.View) bindings[1]
            );
        // Clears the root's tag after mapping; setRootTag then stores this binding on the root
        // view.
        this.bottomMessageBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag used.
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

    // The layout declares no variables.
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change is ever handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Executing only clears the flag, because there are no expressions to push to the
            // views.
            mDirtyFlags = 0;
        }
    }

}
