/*
 * Concrete binding for the floating edit text dialog: it maps the root FrameLayout and the two
 * views that have ids, hands them to the abstract parent and keeps a dirty-flag word for
 * rebinding. The layout reads no variable in any expression, so setMView only stores the value and
 * executeBindings only clears the flags. The constructor ends with invalidateAll, which schedules
 * one pass that leaves the views unchanged.
 */
package com.cynetia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cynetia.BR;
import com.cynetia.R;
import com.cynetia.customviews.FloatingEditText;

public class FloatingEditTextDialogBindingImpl extends FloatingEditTextDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each view with an id is found by that id and stored at the given slot, so edit_text goes
        // to index 1 and ivPost to index 2. Index 0 is the root, which is why mapBindings is
        // called with an array length of 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.edit_text, 1);
        sViewsWithIds.put(R.id.ivPost, 2);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FloatingEditTextDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FloatingEditTextDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clearing the tag drops the binding marker from the root frame once mapping has read it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only one flag bit is used, so the full-rebind bit overwrites the word instead of
                // being ORed in.
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Any other id returns false, so a caller that sets variables through the generic API can
        // tell this layout does not declare that variable.
        if (BR.mView == variableId) {
            setMView((FloatingEditText) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMView(@Nullable FloatingEditText MView) {
        // No dirty bit is set and no rebind is requested, because no view depends on this value.
        this.mMView = MView;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting to zero makes hasPendingBindings return false once the pass has run.
            mDirtyFlags = 0;
        }
    }
    // dirty flag; 0x2L requests a full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
