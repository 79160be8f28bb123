/*
 * Abstracts how a RecyclerView's orientation and reverse-layout flag are read.
 */
package app.recycler.orientation;

import androidx.recyclerview.widget.RecyclerView;

public interface OrientationProvider {

    int getOrientation(final RecyclerView parent);

    boolean isReverseLayout(final RecyclerView layoutManager);

}
