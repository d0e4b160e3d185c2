/*
 * Implements the pre-permission binding: it copies the activity's text, image and button text into
 * the views and wires the button click. The constructor collects the four tagged views, clears
 * their tags and calls invalidateAll, so the first executeBindings does a full pass. setActivity
 * and invalidateAll OR bits into mDirtyFlags under the binding's lock and then request a rebind.
 * executeBindings takes and clears the flags under that same lock, then updates the views outside
 * it.
 */
package com.tesco.callingcard.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.tesco.callingcard.BR;

import main.activities.PrePermissionActivity;

/**
 * The layout has no views found by id alone: its root (tag "layout/activity_pre_permission_0"),
 * the picture ("binding_1", app:preImage="@{activity.image}"), txtMainText ("binding_2",
 * android:text="@{activity.text}") and the button ("binding_3",
 * android:text="@{activity.buttonText}", android:onClick="@{() -> activity.agree()}") are all
 * found by their binding tags.
 */
public class ActivityPrePermissionBindingImpl extends ActivityPrePermissionBinding  {

    /**
     * Both are null: the layout includes no other layouts and has no views bound by id only.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.view.ViewGroup mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.Button mboundView3;
    /**
     * The button's click, which reaches the activity bound when it happens.
     */
    private final View.OnClickListener mCallback1 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With no activity set, the click does nothing.
            PrePermissionActivity activity = mActivity;
            if (activity != null) {
                activity.agree();
            }
        }
    };
    /**
     * Starts with all bits set; the constructor's invalidateAll then replaces it with 0x2.
     */
    private long mDirtyFlags = -1;

    public ActivityPrePermissionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and stores each tagged view at the index of its
        // binding_N tag, with the root at 0, in an array of 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityPrePermissionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields, and bindings[2] goes to the base constructor as txtMainText.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        // Binding tags are cleared once the views are mapped. setRootTag then ties the root view
        // to this binding, so the binding can be found from the view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        this.txtMainText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the activity variable, 0x2 a full rebind.
                mDirtyFlags = 0x2L;
        }
        // requestRebind schedules executeBindings instead of running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, including the initial full-rebind bit, means executeBindings has
            // not run since the last change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.activity is known here; any other id returns false, so the caller can tell the
        // variable does not exist. A value of the wrong type fails the cast.
        if (BR.activity == variableId) {
            setActivity((PrePermissionActivity) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setActivity(@Nullable PrePermissionActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that activity changed; the rebind request that follows
        // schedules the view update.
        notifyPropertyChanged(BR.activity);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false, since there are no observable fields to react to.
        return false;
    }

    /**
     * The getters are read again on every rebind, since PrePermissionActivity is no observable
     * and invalidateAll is how it asks for them again.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a flag set while the views update starts
            // another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PrePermissionActivity activity = mActivity;
        String activityText = null;
        int activityImage = 0;
        String activityButtonText = null;

        // Mask 0x3 covers a new activity or a full rebind. E.g. after setActivity the flags are
        // 0x1, and 0x1 & 0x3 is nonzero, so all three getters run.
        if ((dirtyFlags & 0x3L) != 0) {
                // With no activity the getters are skipped, and the views below receive null texts
                // and image 0, replacing what they showed.
                if (activity != null) {
                    activityText = activity.getText();
                    activityImage = activity.getImage();
                    activityButtonText = activity.getButtonText();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // loadImage is a static method of PrePermissionActivity, called with the image view
            // and the int from getImage.
            PrePermissionActivity.loadImage(this.mboundView1, activityImage);
            TextViewBindingAdapter.setText(this.mboundView3, activityButtonText);
            TextViewBindingAdapter.setText(this.txtMainText, activityText);
        }
        // The listener is set only on a full rebind, since it reads mActivity itself when clicked.
        // E.g. setActivity alone gives 0x1, and 0x1 & 0x2 is 0, so the listener is left as it is.
        if ((dirtyFlags & 0x2L) != 0) {
            this.mboundView3.setOnClickListener(mCallback1);
        }
    }
    /* flag mapping
        flag 0 (0x1L): activity
        flag 1 (0x2L): null
    flag mapping end*/
}
