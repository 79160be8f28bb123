/*
 * Fragment base that passes its layout id to the Fragment constructor and stores the host
 * activity, cast to BaseActivity in onAttach, for subclasses to read through getMActivity.
 */
package com.cynetia.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

public class BaseFragment extends Fragment {
    public BaseActivity mActivity;

    public BaseFragment(int layoutId) {
        super(layoutId);
    }

    public final BaseActivity getMActivity() {
        if (mActivity == null) {
            // Reading before onAttach or a setter call throws the Kotlin uninitialized-property
            // exception.
            Intrinsics.throwUninitializedPropertyAccessException("mActivity");
        }
        return mActivity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    public final void setMActivity(BaseActivity mActivity) {
        this.mActivity = mActivity;
    }
}
