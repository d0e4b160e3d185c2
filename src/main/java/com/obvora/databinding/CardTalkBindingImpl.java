/*
 * Concrete binding for the card_talk layout. The public constructor walks the inflated view tree
 * once with mapBindings and uses the static id table to put each view that has an id into a fixed
 * slot of a 41-entry array. The private constructor then casts those slots into the fields of
 * CardTalkBinding. There are no variables and no observed fields, so the single dirty flag only
 * records that a first binding pass is due, and executeBindings clears it without touching any
 * view. invalidateAll, hasPendingBindings and executeBindings share that flag under the instance
 * lock.
 */
package com.obvora.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvora.R;

public class CardTalkBindingImpl extends CardTalkBinding {

    /**
     * Null because no included layouts are mapped for this binding.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is left out because it holds
        // the root, which is why the numbering starts at 1. Each slot must match the index the
        // private constructor reads: for example, R.id.btn_yes_no goes to slot 40 and is read back
        // as bindings[40] for btnYesNo.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.date_card_view, 1);
        sViewsWithIds.put(R.id.text_date, 2);
        sViewsWithIds.put(R.id.image_button_delete, 3);
        sViewsWithIds.put(R.id.card_view, 4);
        sViewsWithIds.put(R.id.layout_card_view, 5);
        sViewsWithIds.put(R.id.layout_card_content, 6);
        sViewsWithIds.put(R.id.layout_admin_header, 7);
        sViewsWithIds.put(R.id.text_avatar, 8);
        sViewsWithIds.put(R.id.image_avatar, 9);
        sViewsWithIds.put(R.id.text_admin_title, 10);
        sViewsWithIds.put(R.id.first_admin_message_layout, 11);
        sViewsWithIds.put(R.id.first_admin_bubble_layout, 12);
        sViewsWithIds.put(R.id.first_admin_text_message, 13);
        sViewsWithIds.put(R.id.first_admin_text_date, 14);
        sViewsWithIds.put(R.id.first_admin_imageView5, 15);
        sViewsWithIds.put(R.id.first_admin_imageView6, 16);
        sViewsWithIds.put(R.id.first_admin_image_margin, 17);
        sViewsWithIds.put(R.id.second_admin_message_layout, 18);
        sViewsWithIds.put(R.id.second_admin_bubble_layout, 19);
        sViewsWithIds.put(R.id.second_admin_text_message, 20);
        sViewsWithIds.put(R.id.second_admin_text_date, 21);
        sViewsWithIds.put(R.id.second_admin_imageView5, 22);
        sViewsWithIds.put(R.id.second_admin_imageView6, 23);
        sViewsWithIds.put(R.id.second_admin_image_margin, 24);
        sViewsWithIds.put(R.id.first_user_message_layout, 25);
        sViewsWithIds.put(R.id.first_user_bubble_layout, 26);
        sViewsWithIds.put(R.id.first_user_text_message, 27);
        sViewsWithIds.put(R.id.first_user_text_date, 28);
        sViewsWithIds.put(R.id.first_user_imageView3, 29);
        sViewsWithIds.put(R.id.first_user_imageView4, 30);
        sViewsWithIds.put(R.id.first_user_image_margin, 31);
        sViewsWithIds.put(R.id.second_user_message_layout, 32);
        sViewsWithIds.put(R.id.second_user_bubble_layout, 33);
        sViewsWithIds.put(R.id.second_user_text_message, 34);
        sViewsWithIds.put(R.id.second_user_text_date, 35);
        sViewsWithIds.put(R.id.second_user_imageView3, 36);
        sViewsWithIds.put(R.id.second_user_imageView4, 37);
        sViewsWithIds.put(R.id.second_user_image_margin, 38);
        sViewsWithIds.put(R.id.card_buttons_layout, 39);
        sViewsWithIds.put(R.id.btn_yes_no, 40);
    }

    public CardTalkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 41 is the array length: slots 0 to 40, one more than the highest slot in sViewsWithIds.
        // Adding a view id means raising this number as well.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }
    /**
     * The order of these casts, not the slot numbers, decides which field gets which view, because
     * the casts must follow the superclass's alphabetical parameter order. Slot 0 becomes
     * mainLayout.
     */
    private CardTalkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields means nothing here is observed, which matches onFieldChange returning
        // false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[40]
            , (android.widget.RelativeLayout) bindings[39]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[27]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.RelativeLayout) bindings[32]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tag the root carried for view mapping, now that mapping is done.
        this.mainLayout.setTag(null);
        // Records this binding on the root view, so later lookups of that root find this instance.
        setRootTag(root);
        // Field initializers have already run at this point, so this call overwrites the all-ones
        // start value with 0x1 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is written under the instance lock so that hasPendingBindings and
        // executeBindings see each other's updates.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock. requestRebind schedules executeBindings rather than running it
        // here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including the all-ones start value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No observables are registered, so no change notification ever asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Nothing is stored: both arguments are ignored and true is returned for every id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Only clears the flag. There are no expressions to evaluate and no views to write, so a
     * pending pass costs just the lock.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts at all ones so the binding counts as pending before the constructor body runs.
     * invalidateAll then narrows it to 0x1, the only bit this class sets.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
