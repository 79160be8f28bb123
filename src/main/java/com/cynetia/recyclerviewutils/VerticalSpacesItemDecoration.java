package com.cynetia.recyclerviewutils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Fixed pixel gap between the rows of a vertical list: every row but the first gets the gap above
 * it, so the list has no gap at its top or bottom edge.
 */
public class VerticalSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public VerticalSpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space;
        }
    }
}
