package com.cynetia.recyclerviewutils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Rows are reordered by long-press drag, up or down only, and swiping is off. Moves, selection and
 * release are passed on to the adapter contract.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {
    private final ItemTouchHelperContract mAdapter;

    public ItemMoveCallback(ItemTouchHelperContract adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        //Drag is started by a regular long press

        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        //Returning false to disable swipes

        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        // Returning true tells ItemTouchHelper the move happened, so onRowMoved() is expected to
        // move the item in the adapter. Either position can be RecyclerView.NO_POSITION (-1) while
        // the holder is being updated.
        mAdapter.onRowMoved(source.getAdapterPosition(), target.getAdapterPosition());

        //This method is called when we drag an element from source
        // position to a target position.
        //The adapter is informed so the UI can be updated.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        //No action is required here. Swiping is disabled

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state sent on release is skipped here. Release is handled in clearView()
        // instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            //Telling the adapter that the row has been selected
            mAdapter.onRowSelected(viewHolder);
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super runs first, so the default view cleanup finishes before the adapter restyles the
        // row.
        super.clearView(recyclerView, viewHolder);

        //The drag is complete, let the adapter clear the row

        mAdapter.onRowClear(viewHolder);
    }

    //These are methods implemented to communicate changes
    // in data in respect with dragging actions
    public interface ItemTouchHelperContract {

        //When the item is being moved this is called with the source and
        // target adapter positions
        void onRowMoved(int fromPosition, int toPosition);

        //This is called when user selects a row
        void onRowSelected(RecyclerView.ViewHolder myViewHolder);

        //When the selection is removed
        void onRowClear(RecyclerView.ViewHolder myViewHolder);
    }

    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }
}
