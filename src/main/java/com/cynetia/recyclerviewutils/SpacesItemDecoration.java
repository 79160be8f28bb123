/*
 * Adds a fixed pixel space around each item, with the sides chosen by constructor flags.
 */
package com.cynetia.recyclerviewutils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private boolean onlyright, isTopBottom;

    /**
     * Leaves both flags false, so every side gets the space.
     */
    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    public SpacesItemDecoration(int space, boolean onlyright, boolean isTopBottom) {
        this.space = space;
        this.onlyright = onlyright;
        this.isTopBottom = isTopBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        // onlyright wins over isTopBottom; each item adds its own space, so with all sides set two
        // neighbours end up 2 × space apart.
        if (onlyright) {
            outRect.right = space;
        } else {
            if (isTopBottom) {
                outRect.bottom = space;
                outRect.top = space;
            } else {
                outRect.left = space;
                outRect.right = space;
                outRect.bottom = space;
                outRect.top = space;
            }
        }
    }
}
