/*
 * Shows ActivityLog entries in two row kinds. Entries with nested moreActivites get a two-column
 * grid fed by JournalFeedAdapter. All others get a card with title, description, date, age and
 * optional media and URL lists. getItemViewType picks the kind, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it, handing attachments to setMediaAdapter and
 * setUrlsAdapter. The backing list starts empty and is filled by callers through getLogData.
 */
package com.cynetia.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.R;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.models.ActivityLog;
import com.cynetia.recyclerviewutils.SpacesItemDecoration;
import com.cynetia.utils.TimeUtils;

import app.journal.feed.JournalFeedAdapter;

import java.util.ArrayList;

public final class AlertJournalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter and never replaced. getLogData hands out this same list, so callers
     * must call a notify method after changing it.
     */
    private final ArrayList<ActivityLog> logData = new ArrayList<>();

    @Override public int getItemCount() {
        return logData.size();
    }

    @Override public int getItemViewType(int position) {
        ActivityLog log = logData.get(position);
        // Type 1 marks an entry with nested moreActivites, drawn as a grid. A null or empty list
        // falls back to type 2, the plain log card.
        return log.moreActivites != null && log.moreActivites.size() > 0 ? 1 : 2;
    }

    public final ArrayList<ActivityLog> getLogData() {
        return logData;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActivityLog log = logData.get(position);
        if (holder.getItemViewType() == 1) {

            // A fresh nested adapter is built on every bind so the grid shows this row's
            // moreActivites, not the entry a recycled holder last held.
            JournalFeedAdapter adapter = new JournalFeedAdapter(log.moreActivites);
            ((RecyclerView)holder.itemView.findViewById(R.id.mRecyclerView))
                    .setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 2));
            RecyclerView spacedList = holder.itemView.findViewById(R.id.mRecyclerView);
            // Recycled holders keep their decorations, so the spacing is added only the first
            // time. Adding it on every bind would stack the gaps.
            if (spacedList.getItemDecorationCount() == 0) {
                spacedList.addItemDecoration(new SpacesItemDecoration(holder.itemView.getResources()
                        .getDimensionPixelSize(R.dimen.size_3)));
            }
            RecyclerView featureList = holder.itemView.findViewById(R.id.mRecyclerView);

            featureList.setAdapter(adapter);

        } else {
            // Any type other than 1 is created as LogHolder, so this cast holds. Titles and
            // descriptions that are empty or the literal text null, in any case, show as blank.
            LogHolder logHolder = (LogHolder)holder;
            ((SnapTextView)logHolder.itemView.findViewById(R.id.tvTitle)).setText(TextUtils.isEmpty(log.title) || log.title.equalsIgnoreCase("null") ? "" : log.title);
            ((SnapTextView)logHolder.itemView.findViewById(R.id.tvDescription)).setText(TextUtils.isEmpty(log.description) || log.description.equalsIgnoreCase("null") ? "" : log.description);
            ((SnapTextView)logHolder.itemView.findViewById(R.id.tvDateTime)).setText(TimeUtils.getReadDate(log.created));
            ((SnapTextView)logHolder.itemView.findViewById(R.id.tvAgo)).setText(TimeUtils.getAgoDays(log.created));
            // Both lists are hidden before each bind because recycled holders
            // keep the last row's visibility. The two setters below show a list again only when
            // its data is non-empty.
            holder.itemView.findViewById(R.id.mAttachments).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.mUrlsView).setVisibility(View.GONE);
            this.setMediaAdapter(log, logHolder);
            this.setUrlsAdapter(log, holder);
        }

    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new AlertJournalAdapter.LogFeatureHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.journal_featurecard, parent, false));
        } else {
            return new AlertJournalAdapter.LogHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.log_item_row, parent, false));
        }

    }

    /**
     * Relies on the caller having hidden mAttachments first, as onBindViewHolder does. Here the
     * strip is shown as a horizontal list with a new MediaAdapter over log.logMedia.
     */
    public final void setMediaAdapter(ActivityLog log, AlertJournalAdapter.LogHolder holder) {
        // Null or empty logMedia leaves the attachment strip hidden.
        if (log.logMedia != null && !log.logMedia.isEmpty()) {
            RecyclerView attachments = holder.itemView.findViewById(R.id.mAttachments);
            attachments.setVisibility(View.VISIBLE);
            attachments = holder.itemView.findViewById(R.id.mAttachments);
            attachments.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            attachments = holder.itemView.findViewById(R.id.mAttachments);
            attachments.setAdapter(new MediaAdapter(log.logMedia));
        }

    }

    public final void setUrlsAdapter(ActivityLog log, RecyclerView.ViewHolder holder) {
        // A non-empty logUrls shows mUrlsView as a vertical list backed by a new LogUrlAdapter.
        // Otherwise the view keeps the visibility the caller set.
        if (!log.logUrls.isEmpty()) {
            RecyclerView urlsView = holder.itemView.findViewById(R.id.mUrlsView);
            urlsView.setVisibility(View.VISIBLE);
            urlsView = holder.itemView.findViewById(R.id.mUrlsView);
            urlsView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
            urlsView = holder.itemView.findViewById(R.id.mUrlsView);
            urlsView.setAdapter(new LogUrlAdapter(log.logUrls));
        }

    }

    /**
     * Holders cache no child views; binding looks them up through itemView each time.
     */
    public final class LogFeatureHolder extends RecyclerView.ViewHolder {
        public LogFeatureHolder(View itemView) {
            super(itemView);
        }
    }

    public final class LogHolder extends RecyclerView.ViewHolder {
        public LogHolder(View itemView) {
            super(itemView);
        }
    }
}
