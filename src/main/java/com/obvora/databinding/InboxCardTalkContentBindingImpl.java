/*
 * A static id table gives each of the 36 id-bearing views of the talk content card a slot from 1
 * to 36, with slot 0 as the CardView root, and mapBindings fills a 37-entry array from it. The
 * constructor casts each slot to its view type and passes them to the superclass in that class's
 * parameter order. No fields are observed and no variables are stored, so the dirty mask only
 * records whether a pass is due.
 */
package com.obvora.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvora.R;

public class InboxCardTalkContentBindingImpl extends InboxCardTalkContentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts; every child is a plain view found by id.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each slot number here must match the index cast in the private constructor; for example,
        // btn_yes_no is 36 and is read as bindings[36] for btnYesNo.
        sViewsWithIds.put(R.id.layout_card_view, 1);
        sViewsWithIds.put(R.id.layout_card_content, 2);
        sViewsWithIds.put(R.id.layout_admin_header, 3);
        sViewsWithIds.put(R.id.text_avatar, 4);
        sViewsWithIds.put(R.id.image_avatar, 5);
        sViewsWithIds.put(R.id.text_admin_title, 6);
        sViewsWithIds.put(R.id.first_admin_message_layout, 7);
        sViewsWithIds.put(R.id.first_admin_bubble_layout, 8);
        sViewsWithIds.put(R.id.first_admin_text_message, 9);
        sViewsWithIds.put(R.id.first_admin_text_date, 10);
        sViewsWithIds.put(R.id.first_admin_imageView5, 11);
        sViewsWithIds.put(R.id.first_admin_imageView6, 12);
        sViewsWithIds.put(R.id.first_admin_image_margin, 13);
        sViewsWithIds.put(R.id.second_admin_message_layout, 14);
        sViewsWithIds.put(R.id.second_admin_bubble_layout, 15);
        sViewsWithIds.put(R.id.second_admin_text_message, 16);
        sViewsWithIds.put(R.id.second_admin_text_date, 17);
        sViewsWithIds.put(R.id.second_admin_imageView5, 18);
        sViewsWithIds.put(R.id.second_admin_imageView6, 19);
        sViewsWithIds.put(R.id.second_admin_image_margin, 20);
        sViewsWithIds.put(R.id.first_user_message_layout, 21);
        sViewsWithIds.put(R.id.first_user_bubble_layout, 22);
        sViewsWithIds.put(R.id.first_user_text_message, 23);
        sViewsWithIds.put(R.id.first_user_text_date, 24);
        sViewsWithIds.put(R.id.first_user_imageView3, 25);
        sViewsWithIds.put(R.id.first_user_imageView4, 26);
        sViewsWithIds.put(R.id.first_user_image_margin, 27);
        sViewsWithIds.put(R.id.second_user_message_layout, 28);
        sViewsWithIds.put(R.id.second_user_bubble_layout, 29);
        sViewsWithIds.put(R.id.second_user_text_message, 30);
        sViewsWithIds.put(R.id.second_user_text_date, 31);
        sViewsWithIds.put(R.id.second_user_imageView3, 32);
        sViewsWithIds.put(R.id.second_user_imageView4, 33);
        sViewsWithIds.put(R.id.second_user_image_margin, 34);
        sViewsWithIds.put(R.id.card_buttons_layout, 35);
        sViewsWithIds.put(R.id.btn_yes_no, 36);
    }
    private long mDirtyFlags = -1;
    public InboxCardTalkContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 37 covers slot 0 for the root plus slots 1 to 36 from the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }
    private InboxCardTalkContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices jump around because arguments follow the superclass's alphabetical parameter
        // list: btnYesNo takes slot 36, cardButtonsLayout 35, cardView the root at 0, and
        // firstAdminBubbleLayout 8.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[36]
            , (android.widget.RelativeLayout) bindings[35]
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            );
        // Only the root's tag is cleared here; setRootTag then ties this binding to the root view.
        this.cardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag bit, and it marks that a pass is due.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this binding's own mask is checked, as it has no included layouts to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is reported as set, though nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With 0 observed fields, every change is reported as not relevant.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing beyond clearing the mask happens here, so views keep whatever values were
            // set on them directly.
            mDirtyFlags = 0;
        }
    }
}
