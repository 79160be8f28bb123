/*
 * Binds a list of activity log items into a RecyclerView feed with three row layouts: single
 * workshop cards, a horizontally scrolling strip of workshops, and note cards, plus an empty
 * placeholder view for any other item. getItemViewType picks the layout from each item's activity
 * type, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it through
 * setWorkShopCard, setSnapNotes or the nested OnlineClassesAdapter. The adapter owns its item
 * list, replaces it through setData (whose DiffUtil result drives row animations) and empties it
 * with clear. Holder click handlers read the current item from that list by adapter position and
 * pass it to the OnItemClickListener. Static helpers format counts, load thumbnails with Glide and
 * build a calendar insert intent.
 */
package com.cynetia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.cynetia.GlideApp;
import com.cynetia.GlideRequest;
import com.cynetia.R;
import com.cynetia.constants.ActivityType;
import com.cynetia.constants.MediaType;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.font.CustomTypeFace;
import com.cynetia.font.Sizes;
import com.cynetia.models.ActivityLog;
import com.cynetia.models.LogMedia;
import com.cynetia.models.LogUrl;
import com.cynetia.preferences.UserInfo;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.dialog.CommentDialog;
import com.cynetia.ui.dialog.ShowDialog;
import com.cynetia.utils.ActivityDiffUtilsCallBack;
import com.cynetia.utils.ImageUtils;
import com.cynetia.utils.TimeUtils;
import com.cynetia.utils.UIUtil;
import com.cynetia.utils.UserAnalyticData;
import com.skyline.widget.layout.RoundCornerLayout;

import app.journal.feed.OnlineClassesAdapter;
import app.journal.feed.TagAdapter;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SnapActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; any other code, including -1, gets an empty placeholder holder.
     */
    private static final int ITEM_TYPE_SNAPNOTES = 115;
    private static final int ITEM_WORKSHOP = 120;
    private static final int ITEM_HORIZONTAL_WORKSHOP = 126;
    private UserInfo userInfo;
    private OnItemClickListener onItemClickListener;
    /**
     * Adapter-owned copy of the feed; holder click handlers index into it with getAdapterPosition,
     * so it must stay in step with what RecyclerView was last notified about.
     */
    private ArrayList<ActivityLog> data;
    private Context mContext;
    private Sizes size;

    public SnapActivityAdapter(@NonNull Context context, @NonNull Sizes size, @NonNull UserInfo userInfo,
                               @NonNull OnItemClickListener onItemClickListener, @NonNull ArrayList<ActivityLog> data) {
        this.onItemClickListener = onItemClickListener;
        this.mContext = context;
        this.size = size;
        // The caller's list is copied into a new ArrayList, so later changes to the caller's list
        // do not reach the adapter without a setData call; the ActivityLog objects themselves are
        // shared.
        this.data = new ArrayList<>();
        this.data.addAll(data);
        this.userInfo = userInfo;
    }

    /**
     * Opens the device calendar's insert-event screen for a workshop item. date and startTime are
     * joined as "date, startTime" and parsed with the pattern below, so startTime must be 12-hour
     * time with an AM/PM marker. Any parse failure or missing calendar handler is printed and
     * ignored, so the user simply sees nothing happen.
     */
    public static void addCalenderEvent(Context mActivity, ActivityLog item, String date, String startTime, String endTime) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH);
            String currentDate = date + ", " + startTime;
            long timeInMillis = formatter.parse(currentDate).getTime();
            // end time is the start time plus the difference between start and end
            Calendar endTimeListing = Calendar.getInstance(Locale.ENGLISH);
            endTimeListing.setTimeInMillis(timeInMillis);
            // The difference from TimeUtils is cast to int and added as milliseconds, so it is
            // treated as a millisecond count.
            int durationMillis = (int) TimeUtils.getTimeDifference(startTime, endTime);
            endTimeListing.add(Calendar.MILLISECOND, durationMillis);
            long endMillis = endTimeListing.getTimeInMillis();

            Intent calIntent = new Intent(Intent.ACTION_INSERT);
            calIntent.setType("vnd.android.cursor.item/event");
            calIntent.putExtra("hasAlarm", 1);
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, timeInMillis);
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis);
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
            calIntent.putExtra(CalendarContract.Events.TITLE, item.title);
            calIntent.putExtra(CalendarContract.Events.DESCRIPTION, item.description);
            // item.mWorkshop must be non-null here; otherwise the exception is caught below and no
            // event screen opens.
            calIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, item.mWorkshop.location);
            mActivity.startActivity(calIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the three known codes get real holders; everything else falls to the default
        // branch, whose bare View renders nothing and which onBindViewHolder's switch leaves
        // untouched.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case ITEM_TYPE_SNAPNOTES:
                viewHolder = new SnapNotesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.snapnotes_item_row, parent, false));
                break;
            case ITEM_WORKSHOP:
                viewHolder = new WorkShopHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_workshop_activity_row, parent, false));
                break;
            case ITEM_HORIZONTAL_WORKSHOP:
                viewHolder = new OnlineClassesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.snapnotes_horizontal_row, parent, false));
                break;
            default:
                viewHolder = new RecyclerView.ViewHolder(new View(parent.getContext())) {};
                break;
        }

        return viewHolder;
    }

    /**
     * Tapping the pending icon on an item with status 6 shows a tooltip instead of opening the
     * item; any other status forwards the tap to the row's own click listener through
     * performClick, which reaches onSnapNoteClicked.
     */
    private void handlePendingClick(ActivityLog item, SnapNotesHolder holder, View v) {
        if (item.status == 6) {
            // Clicks on the icon are disabled for 150 ms so that rapid repeated taps do not stack
            // several tooltips.
            v.setClickable(false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setClickable(true);
                }
            }, 150);
            ShowDialog.showToolTip(v, R.string.pending_msg, false, Gravity.BOTTOM);
        } else
            holder.itemView.performClick();
    }

    /**
     * Formats with the default locale's separators and at most one decimal, always rounding down:
     * 1.55 gives "1.5" and 2.999 gives "2.9", so a count is never shown larger than it is.
     */
    public static String format(Number n) {
        NumberFormat format = DecimalFormat.getInstance();
        format.setRoundingMode(RoundingMode.FLOOR);
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(1);
        return format.format(n);
    }

    public static String getCountFormat(int count) {
        // Only counts above 1000 are abbreviated: 1000 stays "1000", 1001 becomes "1k" and 2999
        // becomes "2.9k".
        return count > 1000 ? format(count / 1000f) + "k" : String.valueOf(count);
    }

    /**
     * The comment count shows only for items with status 1 and a non-zero count; otherwise the
     * text is set to empty, which also clears any value left over from a recycled row.
     */
    public static void setCommentCount(SnapTextView view, ActivityLog item) {
        String value = "";
        if (item.status == 1 && item.comment_count != 0)
            value = getCountFormat(item.comment_count);
        view.setText(value);
    }

    public static void setClapCount(SnapTextView view, int value) {
        // Zero or negative values give an empty label rather than "0".
        String text = value < 1 ? "" : getCountFormat(value);
        view.setText(text);
    }

    /**
     * The load is posted with a 10 ms delay, so it runs after the current bind returns. Only URLs
     * containing "http" are used; the video id from UIUtil.extractYTId is placed into the public
     * YouTube thumbnail image URL. Glide is given the application context, so the request is not
     * tied to an activity's lifecycle.
     */
    public static void loadYoutubeThumb(ImageView view, LogUrl logUrl) {
        view.postDelayed(() -> {
            if (!TextUtils.isEmpty(logUrl.url) && logUrl.url.contains("http")) {
                GlideApp.with(view.getContext().getApplicationContext()).load("https://img.youtube.com/vi/" + UIUtil.extractYTId(logUrl.url) + "/hqdefault.jpg").centerCrop().dontAnimate().dontTransform().diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
            } else
                view.setImageDrawable(null);
        }, 10);
    }

    /**
     * Examples: 0 or negative gives "0 View", 1 gives "1 View", 5 gives "5 Views", 1000 gives
     * "1000 Views" and 1500 gives "1.5k Views".
     */
    public static void setViewCount(SnapTextView readCount, int value) {
        String views = "0 View";
        if (value > 0) {
            if (value > 1000)
                views = format(value / 1000f) + "k Views";
            else
                views = value + (value > 1 ? " Views" : " View");
        }
        readCount.setText(views);
    }

    /**
     * Video media show the play indicator and load only the thumb URL, clearing the image when
     * there is none. Other media load media_name at 500 by 500 pixels, with a quick thumbnail
     * request that uses thumb when it is an http URL and media_name otherwise.
     */
    public static void setMedia(ImageView media, ImageView indicator, LogMedia logMedia) {
        media.postDelayed(() -> {
            if (logMedia.media_type == MediaType.VIDEO) {
                indicator.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(logMedia.thumb) && logMedia.thumb.contains("http"))
                    GlideApp.with(media.getContext().getApplicationContext()).load(logMedia.thumb).centerCrop().dontAnimate().dontTransform().diskCacheStrategy(DiskCacheStrategy.ALL).into(media);
                else
                    media.setImageDrawable(null);
            } else {
                indicator.setVisibility(View.GONE);
                String thumb = !TextUtils.isEmpty(logMedia.thumb) && logMedia.thumb.contains("http") ? logMedia.thumb : logMedia.media_name;
                GlideRequest<Drawable> thumbnailRequest = GlideApp.with(media.getContext().getApplicationContext()).load(thumb);
                GlideApp.with(media.getContext().getApplicationContext()).load(logMedia.media_name).apply(new RequestOptions().override(500, 500).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)).thumbnail(thumbnailRequest).into(media);
            }
        }, 10);
    }

    /**
     * Same flow as setMedia, except that the full image is loaded without the 500 by 500 size
     * override, so Glide sizes it to the target view.
     */
    public static void setWorkshopMedia(ImageView media, ImageView indicator, LogMedia logMedia) {
        media.postDelayed(() -> {
            if (logMedia.media_type == MediaType.VIDEO) {
                indicator.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(logMedia.thumb) && logMedia.thumb.contains("http"))
                    GlideApp.with(media.getContext().getApplicationContext()).load(logMedia.thumb).centerCrop().dontAnimate().dontTransform().diskCacheStrategy(DiskCacheStrategy.ALL).into(media);
                else
                    media.setImageDrawable(null);
            } else {
                indicator.setVisibility(View.GONE);
                String thumb = !TextUtils.isEmpty(logMedia.thumb) && logMedia.thumb.contains("http") ? logMedia.thumb : logMedia.media_name;
                GlideRequest<Drawable> thumbnailRequest = GlideApp.with(media.getContext().getApplicationContext()).load(thumb);
                GlideApp.with(media.getContext().getApplicationContext()).load(logMedia.media_name).apply(new RequestOptions().centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)).thumbnail(thumbnailRequest).into(media);
            }
        }, 10);
    }

    /**
     * notifyDataSetChanged redraws every row without animation, unlike the diff-based setData.
     */
    public void clear() {
        this.data.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, not a copy; changing it directly skips adapter notifications
     * and can leave click handlers indexing items that RecyclerView does not know about.
     */
    public ArrayList<ActivityLog> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bounds check makes out-of-range positions fall through to -1 instead of throwing.
        if (data.size() > position) {
            ActivityLog item = data.get(position);
            if (item.activity_type == ActivityType.WORKSHOP) {
                // A workshop item carrying more than one related activity becomes a horizontal
                // strip; zero or one related activity, or a null list, gives a single workshop
                // card.
                return (item.moreActivites != null && item.moreActivites.size() > 1) ? ITEM_HORIZONTAL_WORKSHOP : ITEM_WORKSHOP;
            } else if (!item.isfailed && item.activity_type == ActivityType.WORLD_LIBRARY)
                return ITEM_TYPE_SNAPNOTES;
        }
        // Failed library items and all other activity types land here and get the placeholder row.
        return -1;
    }

    /**
     * The cast assumes that a WORLD_LIBRARY item is bound to a SnapNotesHolder, which matches the
     * mapping in getItemViewType. The bookmark icon turns blue only when the item is both
     * bookmarked and has status 1.
     */
    private void setBookmark(RecyclerView.ViewHolder holder, ActivityLog item) {
        if (item.activity_type == ActivityType.WORLD_LIBRARY) {
            SnapNotesHolder viewHolder = (SnapNotesHolder) holder;
            viewHolder.ivSave.setBackgroundResource(item.bookmark == 1 && item.status == 1 ? R.drawable.blue_circle : R.drawable.heart_inactive_gray_circle);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, and the row is hidden so it
        // shows no earlier item's data.
        holder.itemView.setVisibility(View.VISIBLE);
        try {
            // The switch uses the holder's view type rather than recomputing it from the item, so
            // the cast always matches the holder that onCreateViewHolder built.
            switch (holder.getItemViewType()) {
                case ITEM_TYPE_SNAPNOTES:
                    setSnapNotes(((SnapNotesHolder) holder), data.get(position), position);
                    break;
                case ITEM_WORKSHOP:
                    setWorkShopCard((WorkShopHolder) holder, data.get(position));
                    break;
                case ITEM_HORIZONTAL_WORKSHOP:
                    ActivityLog item = data.get(position);
                    ((OnlineClassesHolder) holder).tvTag.setText(item.keyword_name);
                    ((OnlineClassesHolder) holder).adapter.setItems(item.moreActivites, position);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.itemView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Throws if item.mWorkshop is null, in which case onBindViewHolder hides the row.
     */
    private void setWorkShopCard(WorkShopHolder holder, ActivityLog item) {
        holder.tvName.setText(item.mWorkshop.instructor_name);
        holder.tvTitle.setText(item.title);
        // A designation that is the literal text "null" in any case is shown as empty, like a
        // missing one.
        holder.tvDesignation.setText(!TextUtils.isEmpty(item.designation) && !item.designation.equalsIgnoreCase("null") ? item.designation : "");
        holder.hCV.setCardBackgroundColor(item.notes_bg_color);
        holder.classesTagsAdapter.setTags(item.tags);
        if (item.logMedia != null && item.logMedia.size() > 0)
            setWorkshopMedia(holder.ivNotesThumb, holder.indicate, item.logMedia.get(0));
        else
            holder.ivNotesThumb.setImageDrawable(null);

        // The background colour fills the thumbnail area while an image loads or when it has been
        // cleared.
        holder.ivNotesThumb.setBackgroundColor(item.notes_bg_color);

        // Action views are reset first because holders are recycled; only the non-instructor
        // branch below turns them back on through bindOnlineStatus.
        OnlineClassesAdapter.binder.hideActions(holder.watchSession, holder.tvStatus, holder.tvStartDate);

        if (userInfo.getUserID() != item.mWorkshop.instructor_id)
            OnlineClassesAdapter.binder.bindOnlineStatus(item, holder.watchSession, holder.tvStatus, holder.tvStartDate, holder.tvAmount);
        else
            holder.tvAmount.setText(item.mWorkshop.workshop_status == 1 ? UIUtil.currencySymbol(item.mWorkshop.currency) + UIUtil.amountTextFormat(item.mWorkshop.amount) : "Free");

    }

    private void setSnapNotes(SnapNotesHolder holder, ActivityLog item, int position) {
        setClapCount(holder.clap, item.total_likes);
        setCommentCount(holder.comment, item);
        if (item.isLike == 1 && item.status == 1)
            holder.clapimage.setBackgroundResource(R.drawable.heart_active_circle);
        else
            holder.clapimage.setBackgroundResource(R.drawable.heart_inactive_gray_circle);
        // Alpha 0 hides the like and comment bar visually, but the bar still takes up its space
        // and still receives touches.
        holder.llLikeComment.setAlpha(item.status == 1 ? 1f : 0f);
        setViewCount(holder.tvReadCount, item.read_count);

        // Teacher names longer than 30 characters are cut: a 35-character name shows its first 30
        // characters plus "...". A null name throws here, and the row is hidden.
        if (item.sent_by_teacher.length() > 30)
            holder.tvName.setText(item.sent_by_teacher.substring(0, 30) + "...");
        else
            holder.tvName.setText(item.sent_by_teacher);

        // Every view that the branches below may show or hide is reset first, so a recycled holder
        // never keeps another item's state.
        holder.ivPending.setVisibility(View.GONE);
        holder.ivProfilePic.setVisibility(View.VISIBLE);
        holder.tvName.setVisibility(View.VISIBLE);
        holder.indicate.setVisibility(View.GONE);
        holder.tvChild.setVisibility(View.GONE);
        holder.ivChild.setVisibility(View.GONE);
        // The viewer's own items with a status other than 1 show the pending icon in place of the
        // avatar and name; INVISIBLE keeps their layout space so the row does not shift.
        if (userInfo.getUserID() == item.user_id && item.status != 1) {
            holder.ivPending.setVisibility(View.VISIBLE);
            holder.ivProfilePic.setVisibility(View.INVISIBLE);
            holder.tvName.setVisibility(View.INVISIBLE);
        } else ImageUtils.loadAvatar(holder.ivProfilePic, item.teacher_avatar);
        // Media types 2 and 3 take their thumbnail from the first link URL; every other type uses
        // the first attached media item.
        if (item.media_type == 2 || item.media_type == 3) {
            holder.indicate.setVisibility(View.VISIBLE);
            if (item.logUrls != null && item.logUrls.size() > 0)
                loadYoutubeThumb(holder.ivNotesThumb, item.logUrls.get(0));
            else
                holder.ivNotesThumb.setImageDrawable(null);
        } else {
            if (item.logMedia != null && item.logMedia.size() > 0)
                setMedia(holder.ivNotesThumb, holder.indicate, item.logMedia.get(0));
            else
                holder.ivNotesThumb.setImageDrawable(null);
        }
        // The system line separator is used as a regex and replaced by spaces, so titles that
        // contain line breaks still display as one line.
        holder.tvTitle.setText(item.title.replaceAll(System.getProperty("line.separator"), " "));

        holder.tvDateTime.setText(TextUtils.concat(item.sent_by_date, " ", item.sent_by_time));

        holder.ivNotesThumb.setBackgroundColor(item.notes_bg_color);
        // Listeners are set again on every bind so that each one holds the item currently bound to
        // this holder.
        holder.ivPending.setOnClickListener(v -> handlePendingClick(item, holder, v));
        holder.tvName.setOnClickListener(view -> {
        });
        holder.ivProfilePic.setOnClickListener(view -> {
        });
    }

    /**
     * The diff must be calculated while this.data still holds the old items, because the callback
     * receives this same list object. The list is then refilled and the updates are dispatched, so
     * RecyclerView is notified only after the data matches the new state.
     */
    public void setData(ArrayList<ActivityLog> data) {
        DiffUtil.DiffResult diffResult
                = DiffUtil.calculateDiff(new ActivityDiffUtilsCallBack(this.data, data));
        this.data.clear();
        this.data.addAll(data);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * sectionPos is -1 for single rows and the position inside the horizontal strip for strip
     * taps.
     */
    public interface OnItemClickListener {
        void onItemClicked(ActivityLog item, int position, int sectionPos);
    }


    /**
     * Each strip row owns its own horizontal OnlineClassesAdapter, which receives new items on
     * every bind.
     */
    private class OnlineClassesHolder extends RecyclerView.ViewHolder {
        protected SnapTextView tvTag;
        protected RecyclerView mRecyclerView;
        protected OnlineClassesAdapter adapter;

        OnlineClassesHolder(View view) {
            super(view);
            tvTag = view.findViewById(R.id.tv);
            tvTag.setText(R.string.workshop);
            mRecyclerView = view.findViewById(R.id.recycler_view_h);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            adapter = new OnlineClassesAdapter(mContext, (item, position, subPosition) -> {
                onRecommendedClicked(item, position, subPosition);
            });
            mRecyclerView.setAdapter(adapter);
        }

        /**
         * The outer listener gets this row's adapter position, with the inner index as sectionPos.
         * Analytics logging runs after the callback, and any failure in it is ignored so the click
         * still counts.
         */
        private void onRecommendedClicked(ActivityLog item, int position, int subPosition) {
            onItemClickListener.onItemClicked(item, getAdapterPosition(), subPosition);
            try {
                Bundle params = UserAnalyticData.getInstance(mContext).getEventParams();
                params.putInt("activity_id", item.id);
                FirebaseAnalytics.getInstance(mContext).logEvent("RecommendedForYouClicked", params);
            } catch (Exception e) {
            }
        }
    }

    private class WorkShopHolder extends RecyclerView.ViewHolder {
        private SnapTextView tvTitle, tvDesignation, tvName, tvAmount, tvStartDate, tvStatus;
        private CardView hCV;
        private ImageView ivNotesThumb, indicate;
        private RecyclerView mTagsView;
        private MaterialButton watchSession;
        private TagAdapter classesTagsAdapter;

        private WorkShopHolder(View view) {
            super(view);
            hCV = view.findViewById(R.id.cardView);
            // The card height is fixed to the sum of two dimension resources, whatever the
            // content.
            hCV.getLayoutParams().height = mContext.getResources().getDimensionPixelOffset(R.dimen.size_150) + mContext.getResources().getDimensionPixelOffset(R.dimen.size_15);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvStartDate = view.findViewById(R.id.tvStartDate);
            tvAmount = view.findViewById(R.id.tvAmount);
            tvName = view.findViewById(R.id.tvName);
            tvDesignation = view.findViewById(R.id.tvDesignation);
            mTagsView = view.findViewById(R.id.mTagsView);
            watchSession = view.findViewById(R.id.btnJoin);
            tvStatus = view.findViewById(R.id.tvStatus);
            ivNotesThumb = view.findViewById(R.id.ivNotesThumb);
            indicate = view.findViewById(R.id.indicate);
            watchSession.setTypeface(CustomTypeFace.SourceSansPro_Bold);
            classesTagsAdapter = new TagAdapter();
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mTagsView.setLayoutManager(layoutManager);
            mTagsView.setAdapter(classesTagsAdapter);
            ImageUtils.setBGCompactTintDrawable(tvStartDate, R.drawable.gray_round_rectangle, ContextCompat.getColor(mContext, R.color.lightGraycolor));
            view.setOnClickListener(this::onWorkshopClicked);
        }

        private void onWorkshopClicked(View v) {
            // NO_POSITION occurs while the row is being removed or before layout has settled; in
            // that case the tap is ignored rather than indexing data with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            ActivityLog item = data.get(getAdapterPosition());
            // The analytics event is logged before the listener runs, carrying the item's id in
            // the shared parameter bundle.
            Bundle params = UserAnalyticData.getInstance(mContext).getEventParams();
            params.putInt("activity_id", item.id);
            FirebaseAnalytics.getInstance(mContext).logEvent("WorkshopClicked", params);
            onItemClickListener.onItemClicked(item, getAdapterPosition(), -1);
        }
    }

    public class SnapNotesHolder extends RecyclerView.ViewHolder {
        public SnapTextView clap;
        public SnapTextView comment;
        public SnapTextView tvReadCount;
        public ImageView ivProfilePic;
        public ImageView ivSave;
        public SnapTextView tvName, tvTitle, tvDateTime, tvDescription;
        public ImageView ivNotesThumb, indicate;
        public ImageView clapimage;
        public LinearLayout llClap, llLikeComment;
        public ImageView ivPending, ivChild;
        public SnapTextView tvChild;
        public ImageView share;
        public ProgressBar shareLoader;

        public SnapNotesHolder(View view) {
            super(view);
            // The params are RecyclerView.LayoutParams because onCreateViewHolder inflates the row
            // with the RecyclerView as parent, without attaching it.
            RecyclerView.LayoutParams params = ((RecyclerView.LayoutParams) itemView.getLayoutParams());
            int margin = itemView.getResources().getDimensionPixelSize(R.dimen.size_13);
            params.leftMargin = margin;
            params.rightMargin = margin;
            // Rounded corners on the card layout are switched off only on API levels above 20.
            if (Build.VERSION.SDK_INT > 20)
                ((RoundCornerLayout) view.findViewById(R.id.article_card)).setCornerEnabled(false, false, false, false);
            ivPending = view.findViewById(R.id.ivPending);
            ivChild = view.findViewById(R.id.ivChild);
            tvChild = view.findViewById(R.id.tvChild);
            ivNotesThumb = view.findViewById(R.id.ivNotesThumb);
            indicate = view.findViewById(R.id.indicate);

            llLikeComment = view.findViewById(R.id.llLikeComment);
            share = view.findViewById(R.id.ivShare);
            shareLoader = view.findViewById(R.id.shareLoader);
            llClap = view.findViewById(R.id.llClap);
            clapimage = view.findViewById(R.id.imageview);
            clap = view.findViewById(R.id.clap);
            comment = view.findViewById(R.id.comment);
            ivSave = view.findViewById(R.id.ivSave);
            tvReadCount = view.findViewById(R.id.tvReadCount);
            ivProfilePic = view.findViewById(R.id.ivProfilePic);
            tvName = view.findViewById(R.id.tvName);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvDateTime = view.findViewById(R.id.tvDateTime);

            tvDescription = view.findViewById(R.id.tvDescription);
            tvDescription.setVisibility(View.GONE);
            itemView.findViewById(R.id.llComment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // mContext must be a BaseActivity for the cast that obtains the fragment
                    // manager; the NO_POSITION guard above keeps stale taps from indexing data
                    // with -1.
                    CommentDialog.showCommentDialog(((BaseActivity) mContext).getSupportFragmentManager(), data.get(getAdapterPosition()));
                }
            });
            llClap.setOnClickListener(v -> {
            });
            view.setOnClickListener(this::onSnapNoteClicked);
        }

        /**
         * An unresolved position of -1 makes data.get throw; the catch swallows that and any
         * listener error, so the tap silently does nothing.
         */
        private void onSnapNoteClicked(View v) {
            try {
                onItemClickListener.onItemClicked(data.get(getAdapterPosition()), getAdapterPosition(), -1);
            } catch (Exception e) {
            }
        }
    }
}
