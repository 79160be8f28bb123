/*
 * Shows a list of Educator records as RecyclerView rows and opens EducatorDetailsScreen for the
 * row that is tapped. The adapter owns its list, and callers fill it through getLogData(). Each
 * bind looks up the row's views by id and fills the avatar, name, designation, publication,
 * citation, h-index, review, follower and score fields. Follower counts are shortened by the
 * shared Companion helper.
 */
package com.cynetia.ui.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.models.Educator;
import com.cynetia.models.EducatorDetails;
import com.cynetia.ui.connect.EducatorDetailsScreen;
import com.cynetia.utils.ImageUtils;
import com.cynetia.utils.UIUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class ConnectAdapter extends RecyclerView.Adapter<ConnectAdapter.LogHolder> {

    /**
     * Final, so callers change the contents in place and never swap the list; the rows update only
     * after the caller notifies the adapter.
     */
    private final ArrayList<Educator> logData = new ArrayList<>();

    /**
     * Returns the live backing list, not a copy, so changes made through it are what getItemCount
     * and onBindViewHolder read.
     */
    public final ArrayList<Educator> getLogData() {
        return logData;
    }

    @Override
    public int getItemCount() {
        return logData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LogHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Object item = logData.get(position);
        // Throws if the list holds a null at this position, so callers must not add null
        // educators.
        Intrinsics.checkNotNullExpressionValue(item, "logData.get(position)");
        Educator educator = (Educator) item;
        // Appending an empty string means loadAvatar always receives a String object, even when
        // the image name is null.
        ImageUtils.loadAvatar(
                holder.itemView.findViewById(R.id.ivAvatar), Intrinsics.stringPlus(educator.getImagename(), ""));
        ((SnapTextView) holder.itemView.findViewById(R.id.tvName)).setText(educator.getName());
        // With no details, the designation is cleared with null and the four numeric fields get an
        // empty string, so a missing record shows blank text instead of zeros.
        EducatorDetails educatorDetails = educator.getEducatorDetails();
        ((SnapTextView) holder.itemView.findViewById(R.id.tvDesignation)).setText(educatorDetails != null ? educatorDetails.getDesignation() : null);
        ((SnapTextView) holder.itemView.findViewById(R.id.tvPub)).setText(educatorDetails != null ? String.valueOf(educatorDetails.getPublication()) : "");
        ((SnapTextView) holder.itemView.findViewById(R.id.tvCitations)).setText(educatorDetails != null ? String.valueOf(educatorDetails.getGoogle_scholars_citations()) : "");
        ((SnapTextView) holder.itemView.findViewById(R.id.tvhIndex)).setText(educatorDetails != null ? String.valueOf(educatorDetails.getH_index()) : "");
        ((SnapTextView) holder.itemView.findViewById(R.id.tvReviews)).setText(educatorDetails != null ? String.valueOf(educatorDetails.getReviews()) : "");
        ((SnapTextView) holder.itemView.findViewById(R.id.tvFollowers)).setText(Companion.formatFollowing(educator.getFollowers()) + " Followers");
        ((SnapTextView) holder.itemView.findViewById(R.id.tvRCScore)).setText(educator.getRcScore());

        // The listener is set again on every bind and captures this bind's educator, so a recycled
        // row opens the educator it now shows, not an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                UIUtil.clickAlpha(it);
                Intrinsics.checkNotNullExpressionValue(it, "it");
                // The whole Educator goes under the "data" extra, so Educator must be Parcelable
                // or Serializable for this putExtra overload to apply.
                it.getContext().startActivity(new Intent(
                        it.getContext(),
                        EducatorDetailsScreen.class).putExtra("data", educator));
            }
        });
    }

    @NonNull
    @Override
    public LogHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row gets layout params.
        View rowlist = LayoutInflater.from(parent.getContext()).inflate(R.layout.educator_item_row, parent, false);
        Intrinsics.checkNotNullExpressionValue(rowlist, "LayoutInflater.from(pare…_item_row, parent, false)");
        return new LogHolder(rowlist);
    }

    /**
     * Keeps no view references; onBindViewHolder finds each view by id on every bind.
     */
    public final class LogHolder extends RecyclerView.ViewHolder {

        public LogHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * A count of 1000 or more is divided by 1000 and given a "k" suffix, so 1500 passes 1.5F
         * to SnapActivityAdapter.format. A count from 0 to 999 prints as is, so 42 gives "42", and
         * any negative count gives "0".
         */
        public final String formatFollowing(int count) {
            return count >= 1000
                    ? (SnapActivityAdapter.format(Float.valueOf(count / 1000F)) + "k")
                    : (count > -1 ? String.valueOf(count) : "0");
        }
    }

    /**
     * A single shared instance, so bind code calls Companion.formatFollowing without creating one.
     */
    public static final Companion Companion = new Companion(null);
}
