package com.cynetia.recyclerviewutils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore() when the last visible position comes within visibleThreshold items of the
 * end. It then waits for the item count to grow before firing again. It can also report onHide()
 * and onShow() from the scroll direction.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    RecyclerView.LayoutManager mLayoutManager;

    // last vertical scroll delta
    int lastDy = -1;

    private int visibleThreshold = 2;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private int startingPageIndex = 0;
    private int mScrolledDistance = 0;
    private boolean mControlsVisible = true;
    private boolean isHideShowListener = false;
    private boolean isDragging = false;

    /**
     * @param layoutManager GridLayoutManager specific constructor.
     */
    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        // The threshold counts items, so it is scaled by span count. Example: 2 rows × 3 spans = 6
        // items.
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    /**
     * @param layoutManager StaggeredGridLayoutManager specific constructor.
     */
    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    /**
     * @param layoutManager LinearLayoutManager specific constructor.
     */
    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    /**
     * @param layoutManager LinearLayoutManager specific constructor.
     * @param offset        custom offset
     */
    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager, int offset) {
        this.mLayoutManager = layoutManager;
        // The offset replaces the default threshold of 2 instead of scaling it.
        this.visibleThreshold = offset;
    }

    public void enableHideShowEvent(boolean isHideShowListener) {
        this.isHideShowListener = isHideShowListener;
    }

    /**
     * Returns the largest position across spans. An empty array gives 0.
     */
    public int getLastVisibleItem(int[] into) {
        int maxSize = 0;
        for (int i = 0; i < into.length; i++) {
            if (i == 0) {
                maxSize = into[i];
            } else if (into[i] > maxSize) {
                maxSize = into[i];
            }
        }
        return maxSize;
    }

    // This happens many times a second during a scroll, so be wary of the code you place here.
    // We are given a few useful parameters to help us work out if we need to load some more data,
    // but first we check if we are waiting for the previous load to finish.
    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = 0;
        int totalItemCount = mLayoutManager.getItemCount();

        // GridLayoutManager is a LinearLayoutManager subclass, so grids take the second branch.
        // Both branches call the same method.
        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
            // get maximum element within the list
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        } else if (mLayoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }

        // If the total item count is not larger than the previous one, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount <= previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            this.loading = totalItemCount == 0;
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        // threshold should reflect how many total columns there are too
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }

        // dy is added only while moving in the direction that would flip visibility, and it is
        // checked before the current dy is added. More than 10 px down hides. More than 200 px up
        // shows, but not while a finger is dragging.
        if (isHideShowListener) {
            // Kept so onScrollStateChanged() knows the direction of the last movement.
            lastDy = dy;
            if (mScrolledDistance > 10 && mControlsVisible) {
                onHide();
                mControlsVisible = false;

                mScrolledDistance = 0;
            } else if (mScrolledDistance < -200 && !mControlsVisible) {
                if (!isDragging) {
                    onShow();
                    mControlsVisible = true;
                    mScrolledDistance = 0;
                }

            }
            if ((mControlsVisible && dy > 0) || (!mControlsVisible && dy < 0)) {
                mScrolledDistance += dy;
            }
        }
    }

    // Resets the pagination state
    public void reset(int previousTotalItemCount, boolean loading) {
        // Only the count baseline and the loading flag change. currentPage keeps its value.
        this.previousTotalItemCount = previousTotalItemCount;
        this.loading = loading;
    }

    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page, int totalItemsCount);


    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        super.onScrollStateChanged(recyclerView, newState);
        if (isHideShowListener) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // At rest on the first item after an upward scroll, onShow() is called without
                // updating mControlsVisible.
                if (mLayoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager mLinearLayoutManager = ((LinearLayoutManager) mLayoutManager);
                    if (mLinearLayoutManager.findFirstVisibleItemPosition() == 0 && lastDy < 0) {
                        onShow();
                    }
                }
            }

            // isDragging is true only in SCROLL_STATE_DRAGGING. Settling clears it, which lets the
            // show branch run during a fling.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                isDragging = true;
            } else {
                isDragging = false;
            }
        }
    }

    /**
     * No-op hooks for subclasses. They are only called after enableHideShowEvent(true).
     */
    public void onHide() {

    }

    public void onShow() {

    }
}
