/*
 * Declares the calls that a post-details screen offers to whatever drives it. They cover the
 * comment list and its widgets, posting and attachments, media loading, the pay button, the loader
 * and progress, and header updates. The screen also exposes its host activity and the activity log
 * it shows. No call order is imposed by the declarations themselves.
 */
package com.cynetia.workshop;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.cynetia.models.ActivityLog;
import com.cynetia.models.CommentMedia;
import com.cynetia.models.CommentModel;
import com.cynetia.models.LogMedia;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.adapter.CommentAdapter;

import java.util.ArrayList;

public interface DetailsScreenView {
    void init();

    ArrayList<CommentMedia> getCommentMedia();

    void setCommentCount();

    void setDetails();

    ArrayList<CommentModel> commentDataList();

    void setUserDetails();

    /**
     * The comment widgets and adapter are handed out so the caller can fill and scroll them
     * directly.
     */
    RecyclerView commentRecyclerView();

    LinearLayout getCommentLayout();

    CommentAdapter commentAdatper();

    void scrollToBottom();

    ProgressBar commentLoader();

    /**
     * The flag carries the connection state, so the empty-comments view can differ when offline.
     */
    void noComments(boolean isConnected);

    void postCommentData();



    BaseActivity baseActivity();

    void clearAttachment();

    void takeDataChangeAction(boolean dataChanged);

    void enabledPosting();

    void disablePosting(boolean b);

    void setUserCommentBlock(String mTagComment);

    void setCommentStatus();

    void scrollTo(Object o, float v);

    void setSnapnotes();

    void loadMedia(ImageView thumbnail, ImageView thumbnailInfo, LogMedia logMedia, int categoryId);

    ActivityLog activityLog();

    void hideLoader();

    void hidePayButton();

    void showPayButton();

    void showLoader();

    void updateProgress(int progress);

    void clap();

    void updateHeader();

    void hideTopMediaView();
}
