/*
 * Binds the inbox talk row, whose root ConstraintLayout holds two included layouts, a date and the
 * talk content, plus a delete button. The row keeps its own dirty bits and also drives the two
 * child bindings. Invalidation, pending checks, the lifecycle owner and rebinding all fan out to
 * both includes. A change reported by a child arrives in onFieldChange as local field 0 or 1 and
 * sets bit 0x1 or 0x2. invalidateAll sets 0x4, and executeBindings clears all bits before
 * rebinding each child in turn.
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
 * The talk row has no variables; it keeps the included date and talk content in step.
 */
public class InboxCardTalkParentBindingImpl extends InboxCardTalkParentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized to the 4 binding slots. The includes sit inside slot 0, the root, and take slots 1
        // and 2; each is matched by the tag and layout given at the same position.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"inbox_card_date", "inbox_card_talk_content"},
            new int[] {1, 2},
            new int[] {R.layout.inbox_card_date, R.layout.inbox_card_talk_content});
        sViewsWithIds = new SparseIntArray();
        // The delete button takes slot 3, the last one, which is why mapBindings is asked for 4
        // slots.
        sViewsWithIds.put(R.id.image_button_delete, 3);
    }

    private long mDirtyFlags = -1L;

    public InboxCardTalkParentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private InboxCardTalkParentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves two observed local fields, one per include; they match the ids 0 and 1
        // that onFieldChange handles.
        super(bindingComponent, root, 2
            , (com.obvora.databinding.InboxCardDateBinding) bindings[1]
            , (com.obvora.databinding.InboxCardTalkContentBinding) bindings[2]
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
                // Bit 0x4 marks a full refresh and is separate from the per-child bits 0x1 and
                // 0x2. The children are invalidated too, so they rebind their own content.
                mDirtyFlags = 0x4L;
        }
        cardDate.invalidateAll();
        cardTalkContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A child with pending work makes the row pending as well, even when this binding's own
        // flags are zero.
        if (cardDate.hasPendingBindings()) {
            return true;
        }
        if (cardTalkContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the owner on lets any lifecycle-aware data that the includes observe follow the
        // same owner as the row.
        cardDate.setLifecycleOwner(lifecycleOwner);
        cardTalkContent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns true only when the change should schedule a rebind; any id other than 0 or 1 is
        // ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeCardDate((com.obvora.databinding.InboxCardDateBinding) object, fieldId);
            case 1 :
                return onChangeCardTalkContent((com.obvora.databinding.InboxCardTalkContentBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCardDate(com.obvora.databinding.InboxCardDateBinding CardDate, int fieldId) {
        // Only a change of every field (BR._all) counts; a single-field change returns false and
        // leaves the flags alone. For example, a full change on the date turns flags of 0 into
        // 0x1.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCardTalkContent(com.obvora.databinding.InboxCardTalkContentBinding CardTalkContent, int fieldId) {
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
            mDirtyFlags = 0;
        }
        // The flags are cleared before the children run, so a bit set while they rebind is kept
        // for the next pass.
        executeBindingsOn(cardDate);
        executeBindingsOn(cardTalkContent);
    }
}
