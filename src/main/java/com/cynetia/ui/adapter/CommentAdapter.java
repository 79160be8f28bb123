/*
 * Binds a list of CommentModel rows, all through one row layout and FailedViewHolder. Each
 * comment's Status selects the footer: a failure mark, a loader, posting text, a dimmed status
 * message, or the age with a flag icon. Each row also shows an avatar and name, an expandable
 * description and a horizontal media strip whose list and adapter belong to the holder. Binding
 * runs setMyFeedFailed, which resets reused views, applies Status, refills attachments, loads the
 * avatar and ends in setDiscription. Taps travel back from the holder: row taps go to
 * OnRecyclerView, repost and flag taps go to the ClickListerner, and repost goes to CommentDialog
 * when no listener is set.
 */
package com.cynetia.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.cynetia.GlideApp;
import com.cynetia.R;
import com.cynetia.constants.MediaType;
import com.cynetia.customviews.CircularImageView;
import com.cynetia.customviews.ExpandableTextView;
import com.cynetia.customviews.SnapLoader;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.font.CustomTypeFace;
import com.cynetia.models.CommentMedia;
import com.cynetia.models.CommentModel;
import com.cynetia.player.AudioPlayer;
import com.cynetia.preferences.UserInfo;
import com.cynetia.recyclerviewutils.OnRecyclerView;
import com.cynetia.recyclerviewutils.SpacesItemDecoration;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.dialog.CommentDialog;
import com.cynetia.utils.SnapLog;
import com.cynetia.utils.SuspendKeyPad;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The only view type this adapter reports. getItemViewType returns it for every position, so
     * every row uses FailedViewHolder and mcomment_item_row.
     */
    private final int ITEM_TYPE_FAILED_POST = 102;
    private OnRecyclerView onRecyclerView;
    private Activity mContext;
    /**
     * The caller's list itself, not a copy. The holders' click handlers index into it by adapter
     * position, so the caller must notify after changing it.
     */
    private ArrayList<CommentModel> comments;
    /**
     * One array shared by all rows, handed with the row position to ExpandableTextView.setText in
     * setDiscription.
     */
    private final SparseBooleanArray mCollapsedStatus;
    private UserInfo userInfo;
    /**
     * Null when the three-argument constructor is used. Then the avatar's left margin is zeroed,
     * and repost taps have no target unless onClickListener is set.
     */
    private CommentDialog commentDialog;
    /**
     * Set through setMarkFlagAndRepostClickLiterner; it receives both repost and flag taps.
     */
    private ClickListerner onClickListener;

    public CommentAdapter(OnRecyclerView onRecyclerView, Activity context,final ArrayList<CommentModel> comments) {
        this.onRecyclerView = onRecyclerView;
        this.comments = comments;
        mCollapsedStatus = new SparseBooleanArray();
        mContext = context;
        userInfo = UserInfo.getInstance(context);
    }

    public CommentAdapter(OnRecyclerView onRecyclerView, Activity context,final ArrayList<CommentModel> comments, CommentDialog commentDialog)
    {
        this.onRecyclerView = onRecyclerView;
        this.comments = comments;
        mCollapsedStatus = new SparseBooleanArray();
        mContext = context;
        this.commentDialog = commentDialog;
        userInfo = UserInfo.getInstance(context);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int itemType) {
        switch (itemType) {
            case ITEM_TYPE_FAILED_POST:
                return new FailedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mcomment_item_row, parent, false));
            default:
                return null;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case ITEM_TYPE_FAILED_POST:
                setMyFeedFailed(comments.get(position), ((FailedViewHolder) holder),position);
                break;

        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {


            return ITEM_TYPE_FAILED_POST;



    }

    /**
     * Starts by restoring defaults (no background on faliedPost, hidden flag, black name, full
     * alpha) because a recycled holder keeps whatever the previous comment set. The Status
     * branches below then change only what they need.
     */
    private void setMyFeedFailed(CommentModel comment, FailedViewHolder holder,final int position) {


        holder.faliedPost.setBackgroundDrawable(null);
        holder.markAsFlag.setVisibility(View.INVISIBLE);
        holder.username.setTextColor(Color.BLACK);

        holder.commentText.getExpandView().setTextColor(ContextCompat.getColor(mContext, R.color.gray_333));
        holder.circularImageView.setAlpha(1f);
        holder.username.setAlpha(1f);
        holder.commentText.setAlpha(1f);

        // Status picks the footer. -1 shows a white ! on the failed_circle drawable, 2 shows the
        // spinning loader, and 3 shows the posting string in blue. 0 dims the row and shows
        // status_msg, and any other value shows ago_time with the flag icon.
        if (comment.Status == -1) {

            holder.postinglayout.setVisibility(View.GONE);
            holder.faliedPost.setVisibility(View.VISIBLE);
            holder.faliedPost.setText("!");
            holder.faliedPost.setTypeface(CustomTypeFace.SourceSansPro_Bold);
            holder.faliedPost.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            holder.faliedPost.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.failed_circle));

            holder.postinglayout.setVisibility(View.GONE);
        } else if (comment.Status == 2) {
            holder.faliedPost.setVisibility(View.GONE);
            holder.postinglayout.setVisibility(View.VISIBLE);
            holder.snapLoader.start();

        } else if (comment.Status == 3) {
            holder.faliedPost.setVisibility(View.VISIBLE);
            holder.postinglayout.setVisibility(View.GONE);
            holder.faliedPost.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
            holder.faliedPost.setTypeface(CustomTypeFace.SourceSansPro_Regular);
            holder.faliedPost.setText(mContext.getString(R.string.posting));
        } else {
            holder.postinglayout.setVisibility(View.GONE);
            holder.faliedPost.setVisibility(View.VISIBLE);
            holder.faliedPost.setTextColor(ContextCompat.getColor(mContext, R.color.gray_999));
            holder.faliedPost.setTypeface(CustomTypeFace.SourceSansPro_Regular);
            // These alphas are undone by the reset at the top of the next bind of this holder.
            if (comment.Status == 0) {
                holder.circularImageView.setAlpha(0.2f);
                holder.username.setAlpha(0.1f);
                holder.commentText.setAlpha(0.2f);
                holder.faliedPost.setText(comment.status_msg);
                holder.faliedPost.setTextColor(ContextCompat.getColor(mContext, R.color.gray_333));

            } else {
                holder.markAsFlag.setVisibility(View.VISIBLE);
                holder.faliedPost.setText(comment.ago_time);
            }

        }


        if (comment.medias != null && comment.medias.size()>0) {

            holder.mAttachmentView.setVisibility(View.VISIBLE);
            // mCommentMediaAdapter was built over this same mAttachments list in the constructor,
            // so the list is refilled in place before the notify rather than replaced.
            holder.mAttachments.clear();
            holder.mAttachments.addAll(comment.medias);
            holder.mCommentMediaAdapter.notifyDataSetChanged();
        }else {
            holder.mAttachmentView.setVisibility(View.GONE);
        }


        // Sets the default avatar before any Glide load so a recycled row does not keep the
        // previous comment's picture while loading. Glide uses the same drawable as placeholder
        // and on error.
        holder.circularImageView.setImageResource(R.drawable.avatar8);
        // Failed comments are shown as the current user's own, with the picture and name stored in
        // UserInfo. Other comments use profile_pic and user_name from the comment.
        if (comment.isFailed) {
            if (userInfo.getProfilePicThumb() != null && !userInfo.getProfilePicThumb().equalsIgnoreCase("")) {
                GlideApp.with(mContext.getApplicationContext())
                        .load(userInfo.getProfilePicThumb())
                        .apply(new RequestOptions()
                                .placeholder(ContextCompat.getDrawable(mContext, R.drawable.avatar8))
                                .circleCrop().error(ContextCompat.getDrawable(mContext, R.drawable.avatar8)))
                        .into(holder.circularImageView);
            } else {
                holder.circularImageView.setImageResource(R.drawable.avatar8);
            }

            holder.username.setText(userInfo.getUserName());
        } else {
            if (comment.profile_pic != null && !comment.profile_pic .equalsIgnoreCase("")) {
                GlideApp.with(mContext.getApplicationContext())
                        .load(comment.profile_pic )
                        .apply(new RequestOptions()
                                .placeholder(ContextCompat.getDrawable(mContext, R.drawable.avatar8))
                                .circleCrop().error(ContextCompat.getDrawable(mContext, R.drawable.avatar8)))
                        .into(holder.circularImageView);
            } else {
                holder.circularImageView.setImageResource(R.drawable.avatar8);
            }

            holder.username.setText(comment.user_name);
        }


        setDiscription(comment,holder,position);


    }

    /**
     * Empty text or the literal string null, in any case, becomes an empty description.
     */
    private void setDiscription(CommentModel comment, FailedViewHolder holder,final int position) {
        String description = "";
        try {

            description = (!TextUtils.isEmpty(comment.description) && !comment.description.equalsIgnoreCase("null") ? comment.description : "");
            holder.commentText.setText(description, mCollapsedStatus, position);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The catch prints the stack trace and then calls setText again with the same cleaned
            // text.
            holder.commentText.setText(!TextUtils.isEmpty(comment.description) && !comment.description.equalsIgnoreCase("null") ? comment.description : description, mCollapsedStatus, position);
        }

    }

    public void setMarkFlagAndRepostClickLiterner(final ClickListerner onClickListener)
    {
        this.onClickListener = onClickListener;
    }

    /**
     * One callback serves both faliedPost and markAsFlag taps; the view argument tells them apart.
     */
    public interface ClickListerner
    {
        void onClick(View view,final int postion, CommentModel commentModel);
    }

    /**
     * Inner class so the holder can reach mContext, commentDialog, comments and the click
     * listener of the adapter.
     */
    public class FailedViewHolder extends RecyclerView.ViewHolder {
        private ExpandableTextView commentText;
        private SnapTextView faliedPost;
        private CircularImageView circularImageView;
        private SnapTextView username;
        private ImageView markAsFlag;
        private RecyclerView mAttachmentView;
        private CommentMediaAttachment mCommentMediaAdapter;
        RelativeLayout postinglayout;

        private ArrayList<CommentMedia> mAttachments = new ArrayList();
        public SnapLoader snapLoader;

        /**
         * Runs once per created holder, so the media adapter, layout manager, decoration and
         * listeners set here last for the holder's life and are not added again on bind.
         */
        private FailedViewHolder(@NonNull final View itemView) {
            super(itemView);

            snapLoader = new SnapLoader(itemView.findViewById(R.id.frame_loader));
            snapLoader.setLoaderSize(BaseActivity.size.getSize(70));
            snapLoader.setImageResource(R.drawable.white_loader_circle);
            circularImageView = itemView.findViewById(R.id.circularImageView);
            postinglayout= itemView.findViewById(R.id.postinglayout);
            commentText = itemView.findViewById(R.id.expand_text_view);
            commentText.setHideText(" read less");
            faliedPost = itemView.findViewById(R.id.faliedPost);
            username = itemView.findViewById(R.id.username);
            markAsFlag = itemView.findViewById(R.id.markAsFlag);

            // Attachment taps land in onAttachmentClick, which reads this holder's mAttachments
            // rather than the tapped position.
            mCommentMediaAdapter = new CommentMediaAttachment(mAttachments, (position, isPlaying) -> onAttachmentClick(position, isPlaying), true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mAttachmentView = itemView.findViewById(R.id.attachlist);
            mAttachmentView.setLayoutManager(linearLayoutManager);
            mAttachmentView.setAdapter(mCommentMediaAdapter);
            mAttachmentView.addItemDecoration(new SpacesItemDecoration(itemView.getResources().getDimensionPixelSize(R.dimen.size_5),true,false));

            if(commentDialog == null)
            {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) circularImageView.getLayoutParams();
                layoutParams.leftMargin = 0;
            }
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    // Raw screen coordinates are compared with each view's global visible
                    // rectangle, so the hit test works at any scroll offset. The comparisons are
                    // strict, so a touch exactly on an edge counts as outside.
                    int x = Math.round(motionEvent.getRawX());
                    int y = Math.round(motionEvent.getRawY());
                    Rect avatarRect = new Rect();
                    circularImageView.getGlobalVisibleRect(avatarRect);

                    Rect flagRect = new Rect();
                    markAsFlag.getGlobalVisibleRect(flagRect);
                    // Forward a touch-down inside the avatar or the flag icon as a click on that view
                    if (x > avatarRect.left && x < avatarRect.right && y < avatarRect.bottom && y > avatarRect.top) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            circularImageView.performClick();
                        }
                    }

                    else if (x > flagRect.left && x < flagRect.right && y < flagRect.bottom && y > flagRect.top) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            markAsFlag.performClick();
                        }
                    }

                    // Runs for every touch event, not only ACTION_DOWN. Returning false lets the
                    // row go on handling the event, so its own click listener still fires.
                    SuspendKeyPad.suspendKeyPad(username.getContext());
                    return false;
                }
            });
            itemView.setOnClickListener(this::onItemClick);

            circularImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            faliedPost.setOnClickListener(this::onRepostClick);
            markAsFlag.setOnClickListener(this::onFlagClick);
        }

        /**
         * Only a list holding exactly one attachment reacts. A single AUDIO item opens an
         * AudioPlayer on its path, and the position and isPLaying arguments are not read.
         */
        private void onAttachmentClick(int position, boolean isPLaying) {
            if ((mAttachments.size() == 1) && mAttachments.get(0).type == MediaType.AUDIO) {
                new AudioPlayer(mContext, mAttachments.get(0).path).show();
            } else if ((mAttachments.size() == 1) && mAttachments.get(0).type == MediaType.IMAGE) {
                ArrayList<String> images = new ArrayList<>();
                images.add(mAttachments.get(0).path);
            }
        }


        /**
         * Hides the keyboard, then reports the current adapter position to OnRecyclerView, if one
         * is set. That position can be NO_POSITION while the row is being removed.
         */
        private void onItemClick(View view) {
            SuspendKeyPad.suspendKeyPad(username.getContext());

            if (onRecyclerView != null) {
                onRecyclerView.onClick(getAdapterPosition(), view);
            }
        }


        private void onRepostClick(View view) {
            // Disables the view for 150 ms so a quick double tap cannot fire two reposts.
            view.setClickable(false);
            view.postDelayed(() -> {
                view.setClickable(true);
            }, 150);

            // NO_POSITION means the holder no longer maps to a row, for example during removal.
            // Indexing comments with it would throw.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            CommentModel comment = comments.get(getAdapterPosition());
            // Repost fires only for comments marked isFailed whose Status is 0 or -1.
            // onClickListener wins; commentDialog.onRepost is used only when no listener is set.
            if ((comment.Status == 0 || comment.Status == -1) && comment.isFailed) {

                if(onClickListener !=null)
                {
                    onClickListener.onClick(view,getAdapterPosition(), comment);
                }
                else if(commentDialog != null)
                {
                    commentDialog.onRepost(getAdapterPosition());
                }

            }
        }

        private void onFlagClick(View view) {

            SnapLog.print("markAsFlag");

            // Same 150 ms tap guard as onRepostClick.
            view.setClickable(false);
            view.postDelayed(() -> {
                view.setClickable(true);
            }, 150);

            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            CommentModel comment = comments.get(getAdapterPosition());
            // Passes for any Status other than 0, on comments not marked isFailed. Unlike repost,
            // there is no commentDialog fallback here.
            if ((comment.Status != 0 || comment.Status == -1) && !comment.isFailed) {

                SnapLog.print("markAsFlag=========");
                if(onClickListener !=null)
                {
                    onClickListener.onClick(view,getAdapterPosition(), comment);
                }
            }

        }
    }
}
