/*
 * Shows a slide-up sheet that lists the comments of one ActivityLog, fetches them from the server
 * in pages, and lets the user post a comment with at most one media attachment or report a comment
 * as spam. showCommentDialog passes the ActivityLog in the arguments. onCreateView sizes the sheet
 * and slides it in. onViewCreated reads the arguments, then setGui wires the views and setData
 * starts the first fetch. Posting goes from onClick through uploadMedia to postCommentServer and
 * then onCommentPosted. myCommentArrayList and mAttachments are shared by reference with their
 * adapters, so each change to them must be followed by a notify call.
 */
package com.cynetia.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.cynetia.R;
import com.cynetia.constants.ErrorCodes;
import com.cynetia.constants.MediaType;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.font.CustomTypeFace;
import com.cynetia.models.ActivityLog;
import com.cynetia.models.CommentMedia;
import com.cynetia.models.CommentModel;
import com.cynetia.networkoperations.ApiRequest;
import com.cynetia.networkoperations.Connectivity;
import com.cynetia.player.AudioPlayer;
import com.cynetia.player.PlayerActivity;
import com.cynetia.preferences.UserInfo;
import com.cynetia.recyclerviewutils.EndlessRecyclerViewScrollListener;
import com.cynetia.scanlibrary.ScanActivity;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.adapter.CommentAdapter;
import com.cynetia.ui.adapter.CommentMediaAttachment;
import com.cynetia.utils.ImageUtils;
import com.cynetia.utils.SuspendKeyPad;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the post and gallery buttons, which setPostLayout
 * registers with this, are both handled in onClick by view id.
 */
public class CommentDialog extends DialogFragment implements View.OnClickListener {

    private RecyclerView commentrecycler_view, mAttachedmentView;
    private SnapTextView emptyText_view, blockTextView;
    private ProgressBar commentprogress;
    private EditText commentedittext;
    private LinearLayout footer_shadow;
    private FrameLayout flAttachedment;
    private UserInfo userInfo;
    private MarkAsSpamDialogFragment markAsSpamDialog;
    /**
     * Backing list for CommentAdapter, shared by reference. Comments the user posts are inserted
     * at index 0, and fetched pages are appended at the end; flagPosition indexes into it.
     */
    private ArrayList<CommentModel> myCommentArrayList = new ArrayList<>();
    /**
     * Sent with every comment fetch. Before a fetch, getSyncDate replaces it when the list is
     * non-empty, and onLoadMore sets it to the last comment's created time.
     */
    private String syncDate = "0000-00-00 00:00:00";
    /**
     * Adapter position recorded by markAsFlag. updateMarkAsSpamStatusOnServer reads it later, and
     * so does the removal after a successful report.
     */
    private int flagPosition = 0;
    private SnapTextView tvPosting;
    private CoordinatorLayout coLayout;
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * False while a fetch is in flight and true once its response arrives. onLoadMore checks it so
     * scrolling cannot start overlapping requests.
     */
    private boolean isRefresh;
    private CardView footerLay;
    private CommentAdapter commentAdapter;
    private ActivityLog activityLog;
    private ImageView ivGallery, ivPost;
    /**
     * Shared by reference with CommentMediaAttachment. onClick caps it at one entry, but
     * uploadMedia still walks it by index.
     */
    private ArrayList<CommentMedia> mAttachments = new ArrayList<>();
    private CommentMediaAttachment mCommentMediaAdapter;
    /**
     * Set once the slide-in animation ends or is cancelled. Until then, getCommentData delays
     * parsing a response by 350 ms.
     */
    private boolean isTranslated = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a title-less dialog with the app theme. The visible sheet inside it is sized and
        // moved through coLayout rather than through the window.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_comment, container);
        coLayout = view.findViewById(R.id.coLayout);
        footerLay = view.findViewById(R.id.footerLay);
        // The sheet is 80% of the screen height. For example, a 2000 px screen gives 1600 px, and
        // a translationY of 1600 starts the sheet fully below its resting place.
        int deviceHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
        coLayout.getLayoutParams().height = deviceHeight;
        coLayout.setTranslationY(deviceHeight);
        configureBottomSheetBehavior(view);
        Dialog dialog = getDialog();
        if (null != dialog) {
            // The transparent background leaves only the sheet visible. Adjust-resize lets the
            // keyboard shrink the layout so the footer input stays visible. Outside touches don't
            // cancel, so closing always goes through the sheet's collapse path.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogFadeAnimation;
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.setCanceledOnTouchOutside(false);
            // Routes back presses into the collapse path, so the footer slide-out animation runs
            // before dismiss.
            dialog.setOnKeyListener((dialogInterface, keyCode, event) -> handleBackKey(dialogInterface, keyCode, event));
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialogInterface) {
                    // Slides the sheet up over 400 ms. Both the end and the cancel callback set
                    // isTranslated, so later responses are not held back by the delay once the
                    // slide has stopped.
                    coLayout.animate().translationY(0).setDuration(400)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    super.onAnimationCancel(animation);
                                    isTranslated = true;
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    isTranslated = true;
                                }
                            });
                }
            });
        }
        // A tap on the root view outside the sheet collapses it. Turning off clickability first
        // makes further taps do nothing while the close animation runs.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setClickable(false);
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        return view;
    }

    /**
     * Returns true only for KEYCODE_BACK, which consumes the key so the dialog's own cancel
     * handling doesn't dismiss it directly. All other keys return false and pass through.
     */
    private boolean handleBackKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 108 is the request code addVideo uses for ScanActivity. Only a successful result that
        // carries an intent is turned into an attachment.
        if (requestCode == 108 && resultCode == Activity.RESULT_OK && data != null) {
            addMedia(data);
        }
    }

    /**
     * Chooses the media kind from the result intent's type. "audio" reads the "path" extra,
     * "image/jpeg" reads the "scannedResult" Uri and adds it to the gallery, and any other type is
     * treated as video from getData(). The thumb starts equal to the local path until uploadMedia
     * replaces both with the server's values.
     */
    private void addMedia(Intent data) {
        CommentMedia attachment = null;
        if (data.getType().equalsIgnoreCase("audio")) {
            attachment = new CommentMedia();
            attachment.path = data.getExtras().getString("path");
            attachment.thumb = data.getExtras().getString("path");
            attachment.type = MediaType.AUDIO;
            mAttachments.add(attachment);
        } else {
            if (data.getType().equalsIgnoreCase("image/jpeg")) {
                Bundle extras = data.getExtras();
                Uri uri = extras.getParcelable("scannedResult");
                // The try covers only the image branch. If it throws, the failure is logged, no
                // attachment is added, and the post button is still enabled below.
                try {
                    attachment = new CommentMedia();
                    attachment.path = uri.getPath();
                    attachment.type = MediaType.IMAGE;
                    attachment.thumb = uri.getPath();
                    ImageUtils.addPicInGallery(getActivity(), uri);
                    mAttachments.add(attachment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Uri uri = data.getData();
                attachment = new CommentMedia();
                attachment.path = uri.getPath();
                attachment.type = MediaType.VIDEO;
                attachment.thumb = uri.getPath();
                mAttachments.add(attachment);
            }
        }
        // An attachment alone is enough to post, so the button is enabled even when the text box
        // is empty.
        setCommentPostClickable(true, 1f);
        notifyMediaAdapter();
    }

    /**
     * Does nothing when comment_status is 0 or -1. The fragment tag lookup keeps a second spam
     * dialog from opening while one is already showing, and flagPosition is saved first so the
     * later report targets this row.
     */
    public void markAsFlag(int position) {
        if (activityLog.comment_status == 0 || activityLog.comment_status == -1)
            return;
        flagPosition = position;
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("fragment_mark_as_spam");
        if (prev == null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            markAsSpamDialog = MarkAsSpamDialogFragment.newInstance("", false);
            markAsSpamDialog.show(fm, "fragment_mark_as_spam");
            // The dialog hands back the pressed button view and the chosen reason, and reportSpam
            // uses the view to show a submitting state.
            markAsSpamDialog.setOnClickListener((proceed, reason) -> reportSpam(proceed, reason));
        }
    }

    public void onRepost(int position) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userInfo = UserInfo.getInstance(getActivity());
        // showCommentDialog puts the ActivityLog under "activity". It must be read before setGui,
        // because setGui checks comment_status.
        activityLog = getArguments().getParcelable("activity");
        setGui(view);
    }

    private void setGui(View view) {
        emptyText_view = view.findViewById(R.id.emptyText_view);
        commentrecycler_view = view.findViewById(R.id.commentrecycler_view);
        commentprogress = view.findViewById(R.id.commentprogress);
        commentedittext = view.findViewById(R.id.commentedittext);
        blockTextView = view.findViewById(R.id.blockTextView);
        commentedittext.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        // Must run before ivGallery is touched below, because setPostLayout is where ivGallery and
        // ivPost are looked up.
        setPostLayout(view);
        ivGallery.setVisibility(View.GONE);
        // A comment_status of 0 turns the input off and puts the disabled message both in the hint
        // and in the empty-list text.
        if (activityLog.comment_status == 0) {
            commentedittext.setEnabled(false);
            ivGallery.setClickable(false);
            ivGallery.setAlpha(.3f);
            commentedittext.setHint(R.string.comments_are_disabled);
            emptyText_view.setText(R.string.comments_are_disabled);
        }

        // Builds the adapter and then starts the first page fetch.
        setData();

        commentedittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-empty text, even spaces only, makes the post button active at full
                // opacity. onClick trims the text before deciding whether to post.
                if (charSequence.length() > 0) {
                    setCommentPostClickable(true, 1f);
                } else {
                    setCommentPostClickable(false, .3f);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The block flag and message are stored in UserInfo by setUserCommentBlock. Because of
        // that, a user blocked in an earlier session sees the footer hidden and the stored message
        // as soon as the dialog opens.
        if (userInfo.isUserCommentBlock()) {
            blockTextView.setVisibility(View.VISIBLE);
            ivPost.setVisibility(View.GONE);
            footerLay.setVisibility(View.GONE);
            blockTextView.setText(userInfo.getBlockMessages());
        }
    }

    private void setPostLayout(View view) {
        footer_shadow = view.findViewById(R.id.footer_shadow);
        flAttachedment = view.findViewById(R.id.flAttachedment);
        mAttachedmentView = view.findViewById(R.id.attachedmentView);
        tvPosting = view.findViewById(R.id.tvPosting);
        ivPost = view.findViewById(R.id.ivPost);
        ivPost.setOnClickListener(this);
        ivGallery = view.findViewById(R.id.ivGallery);
        ivGallery.setOnClickListener(this);
        setMediaAdapter();
    }

    private void setMediaAdapter() {
        // The callback removes the item when isRemove is true and opens a preview otherwise; both
        // cases are handled in onAttachmentAction.
        mCommentMediaAdapter = new CommentMediaAttachment(mAttachments, (position, isRemove) -> onAttachmentAction(position, isRemove), false);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAttachedmentView.setLayoutManager(layoutManager);
        mAttachedmentView.setAdapter(mCommentMediaAdapter);
    }

    /**
     * Starts the sheet expanded. HIDDEN dismisses at once. COLLAPSED hides the shadow, slides the
     * footer down by its own height over 200 ms, and dismisses when that animation ends, so every
     * close path ends in dismiss.
     */
    private void configureBottomSheetBehavior(View view) {
        mBottomSheetBehavior = BottomSheetBehavior
                .from(view.findViewById(R.id.llBottomSheet));
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        if (mBottomSheetBehavior != null) {
            mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    switch (newState) {
                        case BottomSheetBehavior.STATE_HIDDEN:
                            dismiss();
                            break;
                        case BottomSheetBehavior.STATE_COLLAPSED: {
                            // slide the footer out before closing the dialog
                            footer_shadow.setVisibility(View.GONE);
                            footerLay.animate().setDuration(200).translationY(footerLay.getHeight()).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    dismiss();
                                }
                            });
                        }
                        break;
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });
        }
    }

    /**
     * Puts the ActivityLog in the arguments so it survives fragment recreation, and uses the class
     * name as the fragment tag.
     */
    public static void showCommentDialog(FragmentManager ft, ActivityLog activityLog) {
        CommentDialog commentDialog = new CommentDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("activity", activityLog);
        commentDialog.setArguments(bundle);
        commentDialog.show(ft, commentDialog.getClass().getName());
    }

    /**
     * The adapter must exist before the fetch, because parseFeedResponse calls notify on
     * commentAdapter.
     */
    private void setData() {
        setMyFeedAdapter();
        getCommentData(false);
    }

    /**
     * The current list size is sent as the offset. For the first load the size is 0, so the list
     * stays hidden behind the progress bar; otherwise syncDate is refreshed from the list. When
     * the response comes back, the progress bar is hidden, loading more is allowed again, and
     * parsing runs right away or 350 ms later if the slide-in hasn't finished.
     */
    private void getCommentData(final boolean isPull) {
        isRefresh = false;
        commentprogress.setVisibility(View.VISIBLE);
        if (myCommentArrayList.size() == 0) {
            commentrecycler_view.setVisibility(View.GONE);
        } else {
            getSyncDate();
        }
        new ApiRequest(getActivity(), new ApiRequest.ApiResponseListener() {
            @Override
            public void onResponse(boolean status, final String response) {
                commentprogress.setVisibility(View.GONE);
                commentrecycler_view.setVisibility(View.VISIBLE);
                isRefresh = true;
                if (!isTranslated) {
                    // Waits a fixed 350 ms rather than the animation's remaining time, so list
                    // updates don't stutter the 400 ms slide.
                    coLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            parseFeedResponse(response, isPull);
                        }
                    }, 350);
                } else {
                    parseFeedResponse(response, isPull);
                }
            }
        }).getCommentData(myCommentArrayList.size(), userInfo, getActivity(), activityLog.id, isPull, syncDate);
    }

    /**
     * Keeps overwriting syncDate while walking the list in order, so it ends as the sync_date of
     * the last comment not marked failed. If every comment is failed, the earlier value stays.
     */
    private void getSyncDate() {
        for (CommentModel comment : myCommentArrayList) {
            if (!comment.isFailed) {
                syncDate = comment.sync_date;
            }
        }
    }

    private int totalPagefeed = 0;

    /**
     * Acts only when error_code is SUCCESS, and appends every comment in "Comments" to the list. A
     * missing required key throws and is only logged. Comments already appended from that page
     * stay in the list, but no notify call is made for them.
     */
    private void parseFeedResponse(String response, boolean isUpdate) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.getInt("error_code") == ErrorCodes.SUCCESS) {
                JSONObject result = jsonObject.getJSONObject("result");
                JSONArray jsonArray = result.getJSONArray("Comments");
                // optInt gives 0 when "no_of_pages" is absent, and that stops onLoadMore from
                // fetching further pages.
                totalPagefeed = result.optInt("no_of_pages");
                for (int k = 0; k < jsonArray.length(); k++) {
                    CommentModel myCommentModel = new CommentModel();
                    JSONObject commentJson = jsonArray.getJSONObject(k);
                    myCommentModel.server_id = commentJson.optString("id");
                    myCommentModel.created = commentJson.getString("created");
                    myCommentModel.description = commentJson.getString("description");
                    myCommentModel.user_name = commentJson.getString("name");
                    // ago_time takes the same raw "created" string as created.
                    myCommentModel.ago_time = commentJson.getString("created");
                    myCommentModel.profile_pic = commentJson.getString("imagename");
                    myCommentModel.Status = commentJson.getInt("status");
                    myCommentModel.status_msg = commentJson.optString("status_msg");
                    myCommentModel.sync_date = commentJson.optString("sync_date");
                    myCommentModel.user_id = commentJson.optInt("user_id");
                    JSONArray mediaArray = commentJson.getJSONArray("medias");
                    myCommentModel.medias = new ArrayList<>();
                    for (int i = 0; i < mediaArray.length(); i++) {
                        JSONObject object = mediaArray.getJSONObject(i);
                        CommentMedia media = new CommentMedia();
                        media.name = object.getString("media_name");
                        media.thumb = object.getString("thumb");
                        media.path = object.getString("media");
                        // media_type is kept as the server's integer and compared with the
                        // MediaType constants when the attachment is shown.
                        media.type = object.getInt("media_type");
                        myCommentModel.medias.add(media);
                    }
                    myCommentArrayList.add(myCommentModel);
                }
                // A load that isn't a pull, which includes the pages onLoadMore requests, always
                // notifies and shows the empty text when nothing is loaded. A pull notifies only
                // when the page brought new comments.
                if (!isUpdate) {
                    if (myCommentArrayList.size() == 0) {
                        commentrecycler_view.setVisibility(View.GONE);
                        emptyText_view.setVisibility(View.VISIBLE);
                    }
                    commentAdapter.notifyDataSetChanged();
                }
                if (isUpdate && jsonArray.length() > 0)
                    commentAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportSpam(View view, String data) {
        updateMarkAsSpamStatusOnServer(view, data);
    }

    /**
     * The comment at flagPosition is captured before the request, so the response acts on that
     * same model even if the list changes meanwhile. The reason button is locked and shows a
     * submitting state until the server answers.
     */
    public void updateMarkAsSpamStatusOnServer(View view, final String data) {
        if (Connectivity.isNetworkAvailable(getActivity())) {
            final CommentModel commentModel = myCommentArrayList.get(flagPosition);
            view.setClickable(false);
            setBackgroundProceed(view);
            new ApiRequest(getActivity(), new ApiRequest.ApiResponseListener() {
                @Override
                public void onResponse(boolean status, String response) {
                    view.setClickable(true);
                    parseSpamResponse(response, commentModel);
                }
            }).markAsFlagComment(commentModel.server_id, activityLog.id + "", data, userInfo, getActivity());

        } else {
            new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);
        }
    }

    /**
     * On success, the spam dialog closes and the server message is shown. The comment is removed
     * and comment_count lowered only when the user dismisses that message. A server error or a
     * parse failure is shown inside the spam dialog instead, and the dialog stays open.
     */
    private void parseSpamResponse(String response, CommentModel myCommentModel) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("error_code") == ErrorCodes.SUCCESS) {
                if (markAsSpamDialog != null) {
                    markAsSpamDialog.dismiss();
                }
                new ShowDialog(getActivity())
                        .disPlayDialog(jsonObject.getString("message"), true, false)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                activityLog.comment_count--;
                                myCommentArrayList.remove(myCommentModel);
                                // Notifies the stored flagPosition rather than looking up the
                                // model's index, so the position must still match the removed
                                // model.
                                commentAdapter.notifyItemRemoved(flagPosition);
                            }
                        });

            } else if (markAsSpamDialog != null) {
                markAsSpamDialog.setError(jsonObject.getString("message"), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (markAsSpamDialog != null) {
                markAsSpamDialog.setError(getString(R.string.internet), true);
            }
        }
    }


    /**
     * More pages are requested only when the server reported more than one page and no fetch is in
     * flight. syncDate is set to the created time of the last comment before the request, and when
     * offline an internet dialog is shown instead.
     */
    private void setScrollListener(LinearLayoutManager linearLayoutManager) {
        commentrecycler_view.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (totalPagefeed > 1 && isRefresh) {
                    if (myCommentArrayList.size() > 0)
                        syncDate = myCommentArrayList.get(myCommentArrayList.size() - 1).created;
                    if (Connectivity.isNetworkAvailable(getActivity())) {
                        commentprogress.setVisibility(View.VISIBLE);
                        getCommentData(false);
                    } else {
                        new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);
                    }
                }
            }
        });
    }

    private void setMyFeedAdapter() {
        LinearLayoutManager linearLayoutManager
                = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        commentrecycler_view.setLayoutManager(linearLayoutManager);
        commentrecycler_view.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        commentrecycler_view.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the same list object this class edits, plus this fragment.
        commentAdapter = new CommentAdapter(null, getActivity(), myCommentArrayList, this);
        // The markAsFlag view id goes to the spam flow, and every other clicked view goes to
        // onRepost.
        commentAdapter.setMarkFlagAndRepostClickLiterner((v, position, model) -> { if (v.getId() == R.id.markAsFlag) markAsFlag(position); else onRepost(position); });
        commentrecycler_view.setAdapter(commentAdapter);

        setScrollListener(linearLayoutManager);
    }

    /**
     * The post button uploads any attachment first, and the comment is sent only after the upload
     * succeeds. Without an attachment, it posts only when the trimmed text is non-empty. The
     * gallery button enforces the one-attachment limit and is locked for 150 ms to absorb double
     * taps.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPost:
                if (Connectivity.isNetworkAvailable(getActivity())) {
                    if (mAttachments.size() > 0) {
                        uploadMedia(0);
                    } else if (commentedittext.getText().toString().trim().length() > 0) {
                        postCommentServer();
                    }
                } else {
                    new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);
                }
                break;
            case R.id.ivGallery:
                if (mAttachments.size() == 1) {
                    new ShowDialog(getActivity()).disPlayDialog(R.string.cant_add_more_than_1_attachment, false, false);
                } else {
                    v.setClickable(false);
                    v.postDelayed(() -> {
                        v.setClickable(true);
                    }, 150);
                    // When checkCameraPermissions returns true, the scanner opens at once.
                    // Otherwise the callback opens it only if permission is granted later.
                    if (((BaseActivity) getActivity()).checkCameraPermissions((isGranted) -> addVideoIfGranted(isGranted))) {
                        addVideo();
                    }
                }
                break;
        }
    }

    /**
     * Uploads attachment i, and on success either uploads attachment i+1 or, after the last one,
     * posts the comment. Each success writes the server's thumb and path into the CommentMedia, so
     * uploadCommentData sends server paths. Any failure re-enables the footer and stops the chain,
     * leaving later attachments un-uploaded.
     */
    private void uploadMedia(int i) {
        disablePosting(true);
        CommentMedia commentMedia = mAttachments.get(i);
        // type 0: progress, 1: uploaded, anything else: failure
        ApiRequest.uploadThumb(getActivity().getBaseContext(), commentMedia, (type, thumb, path) -> {
            switch (type) {
                case 0:
                    int count = Integer.parseInt(thumb);
                    // For files after the first, a 0% report is ignored, because the formula below
                    // would make the shown progress drop back to 0.
                    if (i > 0 && count == 0)
                        return;
                    if (mAttachments.size() > 0)
                        tvPosting.setText("Posting....." + count * (i + 1) / mAttachments.size() + "%");
                    break;
                case 1:
                    commentMedia.thumb = thumb;
                    commentMedia.path = path;
                    if (i == mAttachments.size() - 1) {
                        postCommentServer();
                    } else {
                        uploadMedia(i + 1);
                    }
                    break;
                default:
                    enabledPosting();
                    new ShowDialog(getActivity()).disPlayDialog(R.string.upoading_failed, false, false);
                    break;
            }
        });

    }

    private void addVideoIfGranted(boolean isGranted) {
        if (isGranted) {
            addVideo();
        }
    }

    /**
     * Opens ScanActivity with a 60000 ms duration and the comment flags. Its result comes back
     * through onActivityResult under request code 108.
     */
    private void addVideo() {
        Intent intent = new Intent(getActivity(), ScanActivity.class);
        intent.putExtra("duration", 60000L);
        intent.putExtra("classroom", true);
        intent.putExtra("comment", true);
        startActivityForResult(intent, 108);
        getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * Only acts when there are attachments. The container is revealed with a transition the first
     * time, and after that only the adapter is refreshed.
     */
    private void notifyMediaAdapter() {
        if (mAttachments.size() > 0) {
            if (flAttachedment.getVisibility() != View.VISIBLE) {
                flAttachedment.setVisibility(View.VISIBLE);
                TransitionManager.beginDelayedTransition(footer_shadow);
            }
            mCommentMediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Locks the post button, the attachment strip, its adapter and the text focus so nothing
     * changes mid-upload. uploadMedia passes true to show the "Posting" label, and
     * postCommentServer passes false so an existing label is left as it is.
     */
    private void disablePosting(boolean animate) {
        setCommentPostClickable(false, .3f);
        flAttachedment.setClickable(false);
        flAttachedment.setAlpha(.3f);
        mCommentMediaAdapter.setEnabled(false);
        if (animate) {
            tvPosting.setVisibility(View.VISIBLE);
        }
        commentedittext.setFocusableInTouchMode(false);
    }

    /**
     * Reverses every lock set by disablePosting and hides the posting label. It runs when any
     * upload fails and before each post response is handled.
     */
    private void enabledPosting() {
        setCommentPostClickable(true, 1f);
        flAttachedment.setClickable(true);
        flAttachedment.setAlpha(1f);
        mCommentMediaAdapter.setEnabled(true);
        tvPosting.setVisibility(View.GONE);
        commentedittext.setFocusableInTouchMode(true);
    }

    /**
     * Previews always use index 0 whatever pos is tapped, which matches the one-attachment limit.
     * Audio opens AudioPlayer, an image opens the image viewer, and anything else is played as
     * video.
     */
    private void onAttachmentAction(int pos, boolean isRemove) {
        if (isRemove)
            removeCommentAttachment(pos);
        else {
            if (mAttachments.size() == 1 && mAttachments.get(0).type == MediaType.AUDIO) {
                new AudioPlayer(getActivity(), mAttachments.get(0).path).show();
            } else {
                if (mAttachments.size() == 1 && mAttachments.get(0).type == MediaType.IMAGE) {
                    ArrayList<String> imagePaths = new ArrayList<>();
                    imagePaths.add(mAttachments.get(0).path);
                    new ShowImageVideo(getActivity()).Display(imagePaths, 0);
                } else
                    PlayerActivity.playVideo(getActivity(), mAttachments.get(0).path, "", 1, null);
            }
        }
    }

    private void removeCommentAttachment(int pos) {
        mAttachments.remove(pos);
        mCommentMediaAdapter.notifyDataSetChanged();
        // Once no attachments are left, posting stays enabled only if the text box has non-blank
        // text. The gallery button is restored and the attachment strip hidden.
        if (mAttachments.size() < 1) {
            if (commentedittext.length() == 0 || commentedittext.getText().toString().trim().length() == 0)
                setCommentPostClickable(false, .3f);
            ivGallery.setClickable(true);
            ivGallery.setAlpha(1f);
            flAttachedment.setVisibility(View.GONE);
            TransitionManager.beginDelayedTransition(footer_shadow);
        }
    }

    /**
     * Shows the list if it was hidden for being empty, and closes the keyboard. The timestamp uses
     * the device's local time formatted as yyyy-MM-dd HH:mm:ss with Locale.ENGLISH, so the digits
     * are always ASCII. The first upload argument is true when the poster owns the activity.
     */
    private void postCommentServer() {
        if (commentrecycler_view.getVisibility() == View.GONE) {
            commentrecycler_view.setVisibility(View.VISIBLE);
            emptyText_view.setVisibility(View.GONE);
        }
        SuspendKeyPad.suspendKeyPad(getActivity());
        String createdOn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"
                , Locale.ENGLISH).format(System.currentTimeMillis());
        disablePosting(false);
        new ApiRequest(getActivity(), (status, response) -> onCommentPosted(status, response))
                .uploadCommentData(userInfo.getUserID() == activityLog.user_id, mAttachments, activityLog.notification_status, commentedittext.getText()
                        .toString()
                        .trim(), userInfo, getActivity(), activityLog.id, createdOn);
    }

    private void onCommentPosted(boolean isSuccess, String response) {
        // Unlocks the footer before looking at the result, so it is usable again after success and
        // after failure alike.
        enabledPosting();
        if (isSuccess) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Success adds a local copy of the posted comment at the top, builds its server_id
                // from the first element of "result", and raises comment_count. Error code 132
                // blocks the user. Any other error code is ignored without a message.
                if (jsonObject.getInt("error_code") == ErrorCodes.SUCCESS) {
                    commentrecycler_view.scrollToPosition(0);
                    CommentModel commentModel = new CommentModel();
                    commentModel.isFailed = false;
                    commentModel.description = commentedittext.getText().toString().trim();
                    commentModel.status_msg = jsonObject.getString("message");
                    commentModel.profile_pic = userInfo.getProfilePicThumb();
                    // A copy is needed because clearAttachment empties mAttachments right after.
                    commentModel.medias = new ArrayList<>(mAttachments);
                    commentModel.user_name = userInfo.getUserName();
                    commentModel.Status = 0;
                    commentModel.server_id = jsonObject.getJSONArray("result").getString(0);
                    activityLog.comment_count++;
                    // Inserting at index 0 shifts every later index by one, which also moves the
                    // rows flagPosition refers to.
                    myCommentArrayList.add(0, commentModel);
                    commentAdapter.notifyDataSetChanged();
                    clearAttachment();
                } else if (jsonObject.getInt("error_code") == 132) {
                    setUserCommentBlock(jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
            }
        } else
            new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
    }

    /**
     * Resets the footer after a successful post. Clearing the text also fires the text watcher,
     * which turns the post button off again.
     */
    private void clearAttachment() {
        mAttachments.clear();
        tvPosting.setVisibility(View.GONE);
        ivGallery.setAlpha(1f);
        ivGallery.setClickable(true);
        mAttachments.clear();
        commentedittext.setText("");
        flAttachedment.setVisibility(View.GONE);
        mCommentMediaAdapter.notifyDataSetChanged();
        TransitionManager.beginDelayedTransition(footer_shadow);
    }

    /**
     * Full opacity 1 means ready and 0.3 means unavailable; every caller in this class uses one of
     * those two pairs.
     */
    private void setCommentPostClickable(Boolean isClickable, Float alpha) {
        ivPost.setAlpha(alpha);
        ivPost.setClickable(isClickable);
    }

    /**
     * Saves the block in UserInfo so that later dialogs start blocked too, then hides the footer
     * and shows the server's message in its place.
     */
    private void setUserCommentBlock(String message) {
        SuspendKeyPad.suspendKeyPad(getActivity());
        userInfo.setUserCommentBlock(true);
        userInfo.setBlockMessages(message);
        footerLay.setVisibility(View.GONE);
        blockTextView.setVisibility(View.VISIBLE);
        blockTextView.setText(message);
    }

    /**
     * Casts the pressed view to SnapTextView, changes its label to the submitting text, and tints
     * its rounded green background gray while the report is sent.
     */
    private void setBackgroundProceed(View view) {
        SnapTextView button = (SnapTextView) view;
        if (view != null && button != null) {
            button.setText(getActivity().getString(R.string.submitting));
            button.setBackgroundDrawable(ImageUtils.getTintDrawable(getActivity(),
                    R.drawable.button_green_rounded,
                    R.color.gray_9e9e9e));
        }
    }
}
