/*
 * Concrete binding for the header toolbar: it maps nine views, attaches one click callback to each
 * of the three clickable views and writes the title text. Setters mark bits in mDirtyFlags and
 * request a rebind; executeBindings then takes and clears the flags and updates only the views
 * those bits cover. Each click goes through _internalCallbackOnClick, which forwards the clicked
 * view to whatever HeaderClick is stored at that moment. The done-visibility value is stored but
 * never read by executeBindings.
 */
package com.cynetia.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cynetia.BR;
import com.cynetia.R;
import com.cynetia.models.TitleModel;
import com.cynetia.utils.HeaderClick;

public class HeaderNewBindingImpl extends HeaderNewBinding implements com.cynetia.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only these three views are found by id, at slots 6 to 8. The other slots (0 toolbar, 1
        // headertext, 2 leftIcon, 3 done, 4 rightIcon, 5 frame) are found through binding tags,
        // giving nine slots in all.
        sViewsWithIds.put(R.id.shareBar, 6);
        sViewsWithIds.put(R.id.clapIcon, 7);
        sViewsWithIds.put(R.id.pbBar, 8);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView5;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public HeaderNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private HeaderNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order matters: slot 7 becomes clapIcon, slot 3 done, slot 1 headertext, and so on,
        // matching the parent constructor's parameters.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (com.cynetia.customviews.SnapTextView) bindings[3]
            , (com.cynetia.customviews.SnapTextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (me.zhanghai.android.materialprogressbar.MaterialProgressBar) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ProgressBar) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[0]
            );
        // The binding tags have already been read by mapBindings, so they are cleared from each
        // tag-mapped view.
        this.done.setTag(null);
        this.headertext.setTag(null);
        this.leftIcon.setTag(null);
        this.mboundView5 = (android.widget.FrameLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.rightIcon.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.cynetia.generated.callback.OnClickListener(this, 3);
        // Each callback carries its own source id (1 leftIcon, 2 done, 3 rightIcon as attached in
        // executeBindings), and all of them call back into this binding.
        mCallback1 = new com.cynetia.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.cynetia.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind bit, which makes executeBindings attach the listeners and
                // set the title.
                mDirtyFlags = 0x8L;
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
        if (BR.doneVisibilty == variableId) {
            setDoneVisibilty((Integer) variable);
        }
        else if (BR.titleModel == variableId) {
            setTitleModel((TitleModel) variable);
        }
        else if (BR.clickListener == variableId) {
            setClickListener((HeaderClick) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDoneVisibilty(@Nullable Integer DoneVisibilty) {
        // No dirty bit is set, because no binding expression reads this value.
        this.mDoneVisibilty = DoneVisibilty;
    }
    @Override
    public void setTitleModel(@Nullable TitleModel TitleModel) {
        this.mTitleModel = TitleModel;
        synchronized(this) {
            // Bit 0x2 makes the next pass rewrite only the title text, not the listeners.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.titleModel);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable HeaderClick ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // Bit 0x4 matches neither test in executeBindings, so no view is rewritten; clicks
            // still reach the new listener because the callbacks read mClickListener when a click
            // happens.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The flags are copied and cleared together under the lock, so a setter that runs
            // during this pass sets fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.cynetia.models.TitleModel titleModel = mTitleModel;
        java.lang.String titleModelTitle = null;

        // 0xa is 0x2 or 0x8: after construction the flags are 0x8, and 0x8 & 0xa is nonzero, so
        // the title is read; after setTitleModel alone the flags are 0x2, and the title is read
        // again.
        if ((dirtyFlags & 0xaL) != 0) {


                if (titleModel != null) {
                    // read titleModel.title
                    titleModelTitle = titleModel.getTitle();
                }
        }
        // Listeners are attached only on a full rebind; the callbacks stay the same objects for
        // the life of the binding.
        if ((dirtyFlags & 0x8L) != 0) {
            this.done.setOnClickListener(mCallback2);
            this.leftIcon.setOnClickListener(mCallback1);
            this.rightIcon.setOnClickListener(mCallback3);
        }
        // A null titleModel leaves titleModelTitle null, so the header text is set to null.
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.headertext, titleModelTitle);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // All three source ids share one branch; the handler tells the clicked views apart by the
        // View it receives.
        switch (sourceId) {
            case 1:
            case 2:
            case 3: {
                // localize variables for thread safety
                // clickListener
                com.cynetia.utils.HeaderClick clickListener = mClickListener;
                // clickListener != null
                boolean clickListenerJavaLangObjectNull = (clickListener) != (null);
                // A click that arrives before any listener is set, or after it is set to null, is
                // ignored.
                if (clickListenerJavaLangObjectNull) {
                    clickListener.onClick(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flags: 0x2L titleModel, 0x4L clickListener, 0x8L full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
