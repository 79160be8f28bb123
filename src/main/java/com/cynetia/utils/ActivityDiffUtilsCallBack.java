package com.cynetia.utils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.cynetia.models.ActivityLog;
import com.cynetia.models.Workshop;

import java.util.ArrayList;

public class ActivityDiffUtilsCallBack extends DiffUtil.Callback {

    private final ArrayList<ActivityLog> mOldEmployeeList;
    private final ArrayList<ActivityLog> mNewEmployeeList;

    public ActivityDiffUtilsCallBack(ArrayList<ActivityLog> mOldEmployeeList, ArrayList<ActivityLog> mNewEmployeeList) {
        this.mOldEmployeeList = mOldEmployeeList;
        this.mNewEmployeeList = mNewEmployeeList;
    }

    @Override
    public int getOldListSize() {
        return mOldEmployeeList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewEmployeeList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return mOldEmployeeList.get(oldItemPosition).id == mNewEmployeeList.get(newItemPosition).id;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ActivityLog mTempOld = mOldEmployeeList.get(oldItemPosition);
        ActivityLog mTempNew = mNewEmployeeList.get(newItemPosition);
        boolean isTrue = mTempOld.is_paid == mTempNew.is_paid
                && mTempOld.isLike == mTempNew.isLike
                && mTempOld.total_likes == mTempNew.total_likes
                && mTempOld.bookmark == mTempNew.bookmark
                && mTempOld.comment_count == mTempNew.comment_count
                && mTempOld.isOutSideApp == mTempNew.isOutSideApp
                && mTempOld.is_registered == mTempNew.is_registered
                && mTempOld.status == mTempNew.status
                && mTempOld.unsentInfos == mTempNew.unsentInfos
                && mTempOld.mWorkshop == mTempNew.mWorkshop
                && mTempOld.moreActivites == mTempNew.moreActivites;

        if (isTrue && (mTempOld.moreActivites != null)
                && mTempNew.moreActivites != null) {
            isTrue = false;
        }
        if (isTrue && mTempOld.mWorkshop != null && mTempNew.mWorkshop != null) {
            return (mTempOld.mWorkshop.is_registered == mTempNew.mWorkshop.is_registered) &&
                    mTempOld.mWorkshop.is_paid == mTempNew.mWorkshop.is_paid;
        }

        return isTrue;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
