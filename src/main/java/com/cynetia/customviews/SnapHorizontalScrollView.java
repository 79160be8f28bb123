/*
 * Horizontal scroll view that reports each scroll position change to one optional listener, with
 * the same arguments the platform passes to onScrollChanged.
 */
package com.cynetia.customviews;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import androidx.annotation.RequiresApi;

public class SnapHorizontalScrollView extends HorizontalScrollView {
    /**
     * Only one listener is held. Setting a new one replaces the old, and null turns reporting off.
     */
    private onScrollListener listener;

    public SnapHorizontalScrollView(Context context) {
        super(context);
    }

    public SnapHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnapHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SnapHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener runs before the superclass handles the change. It gets the new scroll
        // positions l and t and the previous positions oldl and oldt.
        if (listener != null) listener.onScroll(l, t, oldl, oldt);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollListener(onScrollListener listener) {
        this.listener = listener;
    }


    public interface onScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
