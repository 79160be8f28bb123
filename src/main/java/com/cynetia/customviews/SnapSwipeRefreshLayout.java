/*
 * Swipe-to-refresh layout that gives way to an attached RecyclerView. While the list can still
 * scroll up or scroll left, touch events are not intercepted and the list handles them.
 */
package com.cynetia.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SnapSwipeRefreshLayout extends SwipeRefreshLayout {

    private RecyclerView mInternalRecyclerView = null;

    public SnapSwipeRefreshLayout(@NonNull Context context) {
        super(context);
    }

    public SnapSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Direction -1 asks about scrolling toward the top or the start. The refresh logic in the
        // superclass sees the event only when no list is set, or when the list is at its top and
        // leftmost edge.
        if (mInternalRecyclerView != null && mInternalRecyclerView.canScrollVertically(-1)) {
            return false;
        } else if (mInternalRecyclerView != null && mInternalRecyclerView.canScrollHorizontally(-1)) {
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }

    public void setInternalRecyclerView(RecyclerView mInternalRecyclerView) {
        this.mInternalRecyclerView = mInternalRecyclerView;
    }
}
