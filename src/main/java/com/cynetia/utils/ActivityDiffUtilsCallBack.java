/*
 * Supplies RecyclerView's DiffUtil with a comparison between two snapshots of ActivityLog lists.
 * Rows are matched by id, and a matched pair is then checked field by field to decide whether the
 * row must be rebound. No partial payload is produced, so any detected change leads to a full
 * rebind of that row.
 */
package com.cynetia.utils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.cynetia.models.ActivityLog;
import com.cynetia.models.Workshop;

import java.util.ArrayList;

public class ActivityDiffUtilsCallBack extends DiffUtil.Callback {

    /**
     * Both lists are kept exactly as passed in, not copied, so they must not be changed while
     * DiffUtil is running over them.
     */
    private final ArrayList<ActivityLog> mOldList;
    private final ArrayList<ActivityLog> mNewList;

    public ActivityDiffUtilsCallBack(ArrayList<ActivityLog> mOldList, ArrayList<ActivityLog> mNewList) {
        this.mOldList = mOldList;
        this.mNewList = mNewList;
    }

    @Override
    public int getOldListSize() {
        return mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity rests on id alone, so a log whose other fields change under the same id is
        // reported as changed rather than removed and inserted.
        return mOldList.get(oldItemPosition).id == mNewList.get(newItemPosition).id;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ActivityLog oldLog = mOldList.get(oldItemPosition);
        ActivityLog newLog = mNewList.get(newItemPosition);
        boolean isTrue = oldLog.is_paid == newLog.is_paid
                && oldLog.isLike == newLog.isLike
                && oldLog.total_likes == newLog.total_likes
                && oldLog.bookmark == newLog.bookmark
                && oldLog.comment_count == newLog.comment_count
                && oldLog.isOutSideApp == newLog.isOutSideApp
                && oldLog.is_registered == newLog.is_registered
                && oldLog.status == newLog.status
                && oldLog.unsentInfos == newLog.unsentInfos
                && oldLog.mWorkshop == newLog.mWorkshop
                && oldLog.moreActivites == newLog.moreActivites;

        // When both logs carry a non-null moreActivites, the pair is reported as changed whatever
        // else matched, so such rows are always rebound.
        if (isTrue && (oldLog.moreActivites != null)
                && newLog.moreActivites != null) {
            isTrue = false;
        }
        if (isTrue && oldLog.mWorkshop != null && newLog.mWorkshop != null) {
            return (oldLog.mWorkshop.is_registered == newLog.mWorkshop.is_registered) &&
                    oldLog.mWorkshop.is_paid == newLog.mWorkshop.is_paid;
        }

        return isTrue;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The inherited method returns null, so the adapter gets no payload and rebinds the whole
        // row.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
