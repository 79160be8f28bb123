/*
 * Reads the orientation and reverse-layout flag from a RecyclerView's LinearLayoutManager, which
 * includes subclasses such as GridLayoutManager. Any other layout manager, or none at all, causes
 * an IllegalStateException.
 */
package app.recycler.orientation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearOrientationProvider implements OrientationProvider {

    /**
     * This runs on every call, so a layout manager swapped in later is still checked; null fails
     * the instanceof test and throws.
     */
    private void requireLinearLayoutManager(final RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new IllegalStateException("StickyListHeadersDecoration can only be used with a LinearLayoutManager.");
        }
    }

    @Override
    public int getOrientation(final RecyclerView parent) {
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        requireLinearLayoutManager(layoutManager);
        // The result is RecyclerView.HORIZONTAL or RecyclerView.VERTICAL.
        return ((LinearLayoutManager) layoutManager).getOrientation();
    }

    @Override
    public boolean isReverseLayout(final RecyclerView parent) {
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        requireLinearLayoutManager(layoutManager);
        return ((LinearLayoutManager) layoutManager).getReverseLayout();
    }

}
