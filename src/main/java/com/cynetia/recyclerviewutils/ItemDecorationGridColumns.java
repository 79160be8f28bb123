/*
 * Sets item offsets for a grid of mGridSize columns: the first row gets no top space, later rows
 * get mSizeGridSpacingPx above, and left and right space depend on the item's column.
 */
package com.cynetia.recyclerviewutils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemDecorationGridColumns extends RecyclerView.ItemDecoration {
    private int mSizeGridSpacingPx;
    private int mGridSize;
    /**
     * Carries state from one getItemOffsets call to the next, so the middle-column result depends
     * on items being measured in adapter order.
     */
    private boolean mNeedLeftSpacing = false;


    public ItemDecorationGridColumns(int spacing, int gridSize) {
        this.mSizeGridSpacingPx = spacing;
        this.mGridSize = gridSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        float gridSpacing = mSizeGridSpacingPx;
        int fullSize = mGridSize;
        // With width 1080, spacing 30 and 3 columns: spacing is (1080-60)/3 = 340, sideSpace 360,
        // sideSpaceMargin 20; edge columns get 20 on their inner side and the middle column 10 on
        // each side, so each column gives up 20 and neighbours sit 30 apart.
        int spacing = (int) ((parent.getWidth() - (gridSpacing * (fullSize - 1))) / fullSize);
        int sideSpace = parent.getWidth() / mGridSize;
        int sideSpaceMargin = sideSpace - spacing;


        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int mAdapterPosition = lp.getViewAdapterPosition();
        if (mAdapterPosition < mGridSize) {
            outRect.top = 0;
        } else {
            outRect.top = mSizeGridSpacingPx;
        }
        if (mAdapterPosition % mGridSize == 0) {
            outRect.left = 0;
            outRect.right = sideSpaceMargin;
            mNeedLeftSpacing = true;
        } else if ((mAdapterPosition + 1) % mGridSize == 0) {
            mNeedLeftSpacing = false;
            outRect.right = 0;
            outRect.left = sideSpaceMargin;
        } else if (mNeedLeftSpacing) {
            mNeedLeftSpacing = false;
            outRect.left = mSizeGridSpacingPx - sideSpaceMargin;
            if ((mAdapterPosition + 2) % mGridSize == 0) {
                outRect.right = mSizeGridSpacingPx - sideSpaceMargin;
            } else {
                outRect.right = mSizeGridSpacingPx / 2;
            }
        } else {
            mNeedLeftSpacing = false;
            if ((mAdapterPosition + 2) % mGridSize == 0) {
                outRect.left = mSizeGridSpacingPx / 2;
                outRect.right = mSizeGridSpacingPx - sideSpaceMargin;
            } else {
                outRect.left = mSizeGridSpacingPx / 2;
                outRect.right = mSizeGridSpacingPx / 2;
            }
        }
        outRect.bottom = 0;
    }
}
