/*
 * Shows a list of activity logs in a RecyclerView, one row per log, using rows inflated from
 * journal_feature_item. Each bind puts the log's title in tvTitle. If the log has media, the first
 * entry is loaded into ivThumb with Glide; if not, the thumbnail is cleared. A fresh click
 * listener is also attached on each bind so a tap opens the log's first URL. The adapter keeps no
 * per-row state in its view holder: every view is looked up again with findViewById on each bind.
 */
package app.journal.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.cynetia.GlideApp;
import com.cynetia.GlideRequest;
import com.cynetia.R;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.models.ActivityLog;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class JournalFeedAdapter extends RecyclerView.Adapter<JournalFeedAdapter.JournalViewHolder> {
  /**
   * This is the same list object the caller passed in, not a copy. Item count and binding read it
   * directly, so the caller's later edits show only after a RecyclerView notify call.
   */
  private final ArrayList<ActivityLog> logs;

  /**
   * @param data the activity logs to show
   */
  public JournalFeedAdapter(ArrayList<ActivityLog> data) {
    Intrinsics.checkNotNullParameter(data, "data");
    this.logs = data;
  }

  @Override public void onBindViewHolder(JournalViewHolder holder, int position) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    ActivityLog log = this.logs.get(position);
    Intrinsics.checkNotNullExpressionValue(log, "data.get(position)");
    View itemView = holder.itemView;
    Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
    ((SnapTextView)itemView.findViewById(R.id.tvTitle)).setText(log.title);
    // Only the first media entry becomes the thumbnail. A null or empty media list takes the else
    // branch.
    if (log.logMedia != null && log.logMedia.size() > 0) {
      View view = holder.itemView;
      Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
      Context context = view.getContext();
      Intrinsics.checkNotNullExpressionValue(context, "holder.itemView.context");
      GlideRequest<Drawable> request =
          GlideApp.with(context.getApplicationContext()).load(log.logMedia.get(0).media_name);
      view = holder.itemView;
      Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
      view = view.findViewById(R.id.ivThumb);
      Intrinsics.checkNotNullExpressionValue(view, "holder.itemView.ivThumb");
      // The override size is the ImageView's current laid-out width and height. Before the row has
      // been laid out, both are 0.
      int width = ((ImageView)view).getWidth();
      view = holder.itemView;
      Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
      view = view.findViewById(R.id.ivThumb);
      Intrinsics.checkNotNullExpressionValue(view, "holder.itemView.ivThumb");
      RequestBuilder builder = request.override(width, ((ImageView)view).getHeight());
      view = holder.itemView;
      Intrinsics.checkNotNullExpressionValue(view, "holder.itemView");
      builder.into((ImageView)view.findViewById(R.id.ivThumb));
    } else {
      // Clearing the pending Glide request and the drawable stops a recycled row from showing, or
      // later receiving, the thumbnail of a log it held before.
      ImageView thumb = (ImageView)holder.itemView.findViewById(R.id.ivThumb);
      GlideApp.with(thumb.getContext().getApplicationContext()).clear(thumb);
      thumb.setImageDrawable(null);
    }

    // The listener is replaced on every bind, so a recycled row always opens the URL of the log
    // now bound to it.
    holder.itemView.setOnClickListener(new JournalLogClickListener(log));
  }

  @Override
  public JournalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    // attachToRoot is false because RecyclerView adds the row itself; parent is passed only to
    // supply layout params.
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.journal_feature_item, parent, false);
    Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(pare…ture_item, parent, false)");
    return new JournalViewHolder(view);
  }

  @Override
  public int getItemCount() {
    return this.logs.size();
  }

  public final class JournalViewHolder extends RecyclerView.ViewHolder {
    public JournalViewHolder(View itemView) {
      super(itemView);
      Intrinsics.checkNotNullParameter(itemView, "itemView");
    }
  }
}
