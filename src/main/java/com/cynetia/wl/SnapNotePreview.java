/*
 * Shows an ordered list of SnapNote pages in a ViewPager, with a seek bar whose thumb is redrawn
 * to show the current page number and an optional social header built from an ActivityLog.
 * onCreate loads the list, then setGUI binds views before setImageAdapter wires the pager, so
 * mPager and the list must exist first. Pager and seek bar keep each other in sync through their
 * listeners. hideViews and showViews slide the toolbar, header and bottom bar out or back and swap
 * the background colour, guarded by isHideViews. Going back returns the ActivityLog to the caller
 * once the clap icon has been tapped.
 */
package com.cynetia.wl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.cynetia.R;
import com.cynetia.constants.ActivityType;
import com.cynetia.constants.MediaType;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.font.CustomTypeFace;
import com.cynetia.models.ActivityLog;
import com.cynetia.models.SnapNote;
import com.cynetia.networkoperations.Connectivity;
import com.cynetia.player.AudioPlayer;
import com.cynetia.player.PlayerActivity;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.adapter.NotesPagerAdapter;
import com.cynetia.ui.adapter.SnapActivityAdapter;
import com.cynetia.ui.dialog.CommentDialog;
import com.cynetia.ui.dialog.ShowDialog;
import com.cynetia.utils.ImageUtils;
import com.cynetia.utils.PagerStackTransformation;
import com.cynetia.utils.UIUtil;

import java.io.File;
import java.util.ArrayList;

public class SnapNotePreview extends BaseActivity implements View.OnClickListener {
    /**
     * Animates the view's background over 300 ms; ArgbEvaluator interpolates each ARGB channel
     * separately, so WHITE to BLACK passes through greys rather than jumping.
     */
    public static void changeColorAnim(@NonNull final View btn, @NonNull final int from, @NonNull final int to) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        colorAnimation.setDuration(300);
        colorAnimation.addUpdateListener(animator -> btn.setBackgroundColor((Integer) animator.getAnimatedValue()));
        colorAnimation.start();
    }

    /**
     * Runs through post after the title is set, so getLineCount reflects real layout; a title of
     * three or more lines pins the back button to the parent top with a small margin, and passing
     * 0 for CENTER_VERTICAL removes that rule. Two or fewer lines leave the params untouched.
     */
    private void alignBelowMultilineHeader(RelativeLayout.LayoutParams layoutParams, ImageView ivBack) {
        if (mHeaderView.getLineCount() > 2) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.size_5);
            ivBack.setLayoutParams(layoutParams);
        }
    }

    /**
     * Returns a new mutable ARGB_8888 bitmap of the thumb drawable on each call, so a page number
     * can be drawn on it without touching the drawable's own bitmap.
     */
    private Bitmap getDrawableResToBitmap() {
        Bitmap finalBitmap = null;
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.seek_bar_thumb);

        if (drawable instanceof BitmapDrawable) {
            // A Canvas can only draw on a mutable bitmap, hence the mutable copy.
            finalBitmap = ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        } else if (drawable instanceof GradientDrawable) {
            GradientDrawable customDrawable = (GradientDrawable) drawable;
            // The shape must declare a size; createBitmap rejects a width or height of zero or
            // less.
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();

            /* Constructing a mutable bitmap so it can be drawn on */
            finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            /* Constructing a canvas using the bitmap */
            Canvas bitmapCanvas = new Canvas(finalBitmap);
            /* Setting the bounding rectangle for the GradientDrawable content */
            customDrawable.setBounds(0, 0, width, height);
            customDrawable.setFilterBitmap(true);
            /* Drawing the content */
            customDrawable.draw(bitmapCanvas);
        } else {
            // Any other drawable type is decoded straight from the resource and copied so it is
            // mutable.
            finalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seek_bar_thumb)
                    .copy(Bitmap.Config.ARGB_8888, true);
        }
        return finalBitmap;
    }

    /**
     * Dims the tapped view to 40% and fades it back over 200 ms while clicks are off for the same
     * 200 ms, so a quick double tap opens at most one dialog. The comment dialog only opens with a
     * network connection; otherwise an internet message is shown.
     */
    private void openCommentDialog(View view) {
        view.setClickable(false);
        view.setAlpha(0.4F);
        view.animate().setDuration(200).alpha(1F).start();
        view.postDelayed(() -> view.setClickable(true), 200);

        if (Connectivity.isNetworkAvailable(mActivity)) {
            CommentDialog.showCommentDialog(getSupportFragmentManager(), activityLog);
        } else {
            new ShowDialog(mActivity).disPlayDialog(R.string.internet, false, false);
        }
    }

    String shareUrl;

    /**
     * Sets the flag that makes onBackPressed hand activity_log back as RESULT_OK.
     */
    private void markActionTaken(View view) {
        isAction = true;
    }

    /**
     * Routes toolbar taps in the avatar/clap column: touches left of the avatar's x return false
     * for normal handling. On a down event, a tap at or above the clap icon's top clicks the
     * avatar, and below it clicks the clap only when the title runs past two lines. performClick's
     * result decides whether the event is consumed.
     */
    private boolean handleToolbarTouch(ImageView ivAvatar, View v, MotionEvent event) {

        if (event.getX() < ivAvatar.getX())
            return false;

        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
            if (event.getY() <= ivClap.getY())
                return ivAvatar.performClick();
            else if (mHeaderView.getLineCount() > 2)
                return ivClap.performClick();
        }
        return false;
    }

    /**
     * Must run after mSnapNotesList is set, since tvTotalPages reads its size, and before
     * setImageAdapter, which uses the mPager assigned here.
     */
    private void setGUI() {
        mRoot = findViewById(R.id.mRoot);

        toolbar = findViewById(R.id.toolbar);
        // Wrap content lets a multi-line title make the toolbar taller.
        toolbar.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        mHeaderView = findViewById(R.id.tvHeaderTitle);
        mHeaderView.setTextColor(Color.WHITE);
        ImageView ivBack = findViewById(R.id.ivBack);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivBack.getLayoutParams();

        if(getIntent().hasExtra("title")){
            String msg = getIntent().getStringExtra("title");
            // Titles over 35 characters get unlimited lines, a smaller size and top padding, so a
            // 40-character title wraps instead of being cut.
            if(msg.length()>35) {
                mHeaderView.setMaxLines(Integer.MAX_VALUE);
                mHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.size_15));
                mHeaderView.setPadding(mHeaderView.getPaddingLeft(),getResources().getDimensionPixelSize(R.dimen.size_5),mHeaderView.getPaddingRight(),mHeaderView.getPaddingBottom());
            }
            mHeaderView.setText(msg);

            mHeaderView.post(() -> alignBelowMultilineHeader(layoutParams, ivBack));

        }else {
            mHeaderView.setText(R.string.preview);
        }
        rlHeader = findViewById(R.id.rlHeader);
        tvClap = findViewById(R.id.tvClap);
        ivClap = findViewById(R.id.ivClap);

        // Without this extra activityLog stays null, the header stays in its layout state, and
        // hideViews, showViews and onBackPressed skip their header steps.
        if (getIntent().hasExtra("activity_log")) {
            activityLog = getIntent().getParcelableExtra("activity_log");
            rlHeader.setVisibility(View.VISIBLE);

            ImageView ivShare = findViewById(R.id.ivShare);
            ivShare.postDelayed(() -> UIUtil.applyShareflipAnimation(ivShare), 100);

            SnapTextView tvCommentCount = findViewById(R.id.tvCommentCount);
            // Only WORLD_LIBRARY logs show the comment count; the count is still set either way.
            if (activityLog.activity_type != ActivityType.WORLD_LIBRARY) {
                tvCommentCount.setVisibility(View.GONE);
            }
            SnapActivityAdapter.setCommentCount(tvCommentCount, activityLog);

            ImageView ivAvatar = findViewById(R.id.ivAvatar);
            ImageUtils.loadAvatar(ivAvatar, activityLog.teacher_avatar);
            // Extra right padding keeps the title clear of the avatar and clap column.
            mHeaderView.setPadding(mHeaderView.getPaddingLeft(),mHeaderView.getPaddingTop(),
                    mHeaderView.getPaddingRight()+getResources().getDimensionPixelSize(R.dimen.size_45),
                    mHeaderView.getPaddingBottom());

            findViewById(R.id.ivComment).setOnClickListener(view -> openCommentDialog(view));
            ivClap.setOnClickListener(view -> markActionTaken(view));
            toolbar.setOnTouchListener((v, event) -> handleToolbarTouch(ivAvatar, v, event));
            // Paints the initial clap count and heart state.
            clap();
        }

        footerShadow = findViewById(R.id.footerShadow);
        headerShadow = findViewById(R.id.headerShadow);
        tvTotalPages = findViewById(R.id.tvTotalPages);
        // Shows the page count; tapping it jumps to the last page.
        tvTotalPages.setText(String.valueOf(mSnapNotesList.size()));
        mPager = findViewById(R.id.pager);
        llBottom = findViewById(R.id.llBottom);
        llLinkLay = findViewById(R.id.llLinkLay);
        ivTag = findViewById(R.id.ivTag);
        ivVideo = findViewById(R.id.ivVideo);
        ivAudio = findViewById(R.id.ivAudio);
        ivBack.setOnClickListener(this);
        mSeekBar = findViewById(R.id.mSeekBar);
        // Tags shown are those of the page currently selected in the pager.
        ivTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDialog showDialog = new ShowDialog(mActivity);
                showDialog.showNotesPageTags(view, mSnapNotesList.get(mPager.getCurrentItem()).tags, false, null);
            }
        });
        ivAudio.setOnClickListener(this);
        ivVideo.setOnClickListener(this);
        tvTotalPages.setOnClickListener(this);
        findViewById(R.id.tvFirstPage).setOnClickListener(this);
    }

    private NotesPagerAdapter mNotesPagerAdapter;

    /**
     * Keeps one page on each side in memory and draws pages in reverse order for the stacked
     * transformation. mNotesPagerAdapter.stop() is called on every scroll callback, including
     * while a swipe settles.
     */
    private void setImageAdapter() {
        mNotesPagerAdapter = new NotesPagerAdapter(mActivity, mSnapNotesList);
        mPager.setAdapter(mNotesPagerAdapter);
        mPager.setOffscreenPageLimit(1);
        mPager.setPageTransformer(true, new PagerStackTransformation());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                mNotesPagerAdapter.stop();
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Setting progress fires onProgressChanged with fromUser false, which redraws the
                // thumb without setting the pager again, so the two do not loop.
                mSeekBar.setProgress(position);
                setLinkedPage(mSnapNotesList.get(position));
            }
        });
    }

    /**
     * The link bar is hidden only when a page has no tags, audio or video; otherwise each icon
     * follows its own field, e.g. empty tags with linked audio show only the audio icon.
     */
    private void setLinkedPage(SnapNote snapNote) {
        if (TextUtils.isEmpty(snapNote.tags) && snapNote.linkedAudio == null && snapNote.linkedVideo == null) {
            llLinkLay.setVisibility(View.GONE);
            return;
        } else
            llLinkLay.setVisibility(View.VISIBLE);

        ivTag.setVisibility(TextUtils.isEmpty(snapNote.tags) ? View.GONE : View.VISIBLE);
        ivAudio.setVisibility(snapNote.linkedAudio == null ? View.GONE : View.VISIBLE);
        ivVideo.setVisibility(snapNote.linkedVideo == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Draws the 1-based page number, centred, onto a fresh thumb bitmap; it does nothing when the
     * bottom bar is gone, as with a single page.
     */
    private void setSeekBarThumb(int currentPageNumber) {
        if (llBottom.getVisibility() == View.GONE) return;

        Bitmap bitmap = getDrawableResToBitmap();
        TextPaint tPaint = new TextPaint();
        tPaint.setStyle(Paint.Style.FILL);
        tPaint.setColor(Color.WHITE);
        tPaint.setTextAlign(Paint.Align.CENTER);
        tPaint.setTextSize(getResources().getDimension(R.dimen.size_10));
        tPaint.setTypeface(CustomTypeFace.SourceSansPro_Regular);
        tPaint.setAntiAlias(true);
        tPaint.setLinearText(true);
        Canvas cs = new Canvas(bitmap);
        Rect rect = new Rect();
        // Text wider than the thumb less 10 px is cut with an ellipsis instead of spilling past
        // its edges.
        CharSequence str = TextUtils.ellipsize(String.valueOf(currentPageNumber), tPaint, cs.getWidth() - 10, TextUtils.TruncateAt.END);
        tPaint.getTextBounds(str.toString(), 0, str.length(), rect);
        // Baseline that centres the text's bounds vertically, e.g. a 40 px thumb with 10 px text
        // gives a baseline at 25.
        int yPos = (cs.getHeight() + rect.height()) / 2;
        cs.drawText(str.toString(), cs.getWidth() / 2, yPos, tPaint);
        mSeekBar.setThumb(new BitmapDrawable(getResources(), bitmap));
    }

    private ImageView ivClap;
    private SnapTextView tvClap;

    /**
     * The heart uses the active background only when isLike equals 1.
     */
    public void clap() {
        SnapActivityAdapter.setClapCount(tvClap, activityLog.total_likes);
        ivClap.setBackgroundResource((activityLog.isLike == 1) ? R.drawable.heart_active_circle : R.drawable.heart_inactive_gray_circle);
    }


    /**
     * isHideViews turns true only when the toolbar slide ends, so calls during the 300 ms slide
     * run the animations again. The header slides right by the clap width plus a margin and fades,
     * the background goes white to black, shadows fade over 1000 ms and the bottom bar drops by
     * its own height.
     */
    public void hideViews() {
        if (isHideViews) return;
        if (activityLog != null)
            rlHeader.animate().translationX(ivClap.getWidth() + getResources().getDimensionPixelSize(R.dimen.size_10)).alpha(0F)
                    .setInterpolator(new LinearInterpolator()).setDuration(300).start();
        changeColorAnim(mRoot,Color.WHITE, Color.BLACK);
        toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isHideViews = true;
            }
        }).setDuration(300).start();
        // The link bar moves up by the toolbar height plus its own, leaving with the toolbar.
        if (llLinkLay.getVisibility() == View.VISIBLE)
            llLinkLay.animate().translationY(-(toolbar.getHeight() + llLinkLay.getHeight())).setInterpolator(new LinearInterpolator()).setDuration(300);
        headerShadow.animate().alpha(0F).setInterpolator(new LinearInterpolator()).setDuration(1000).start();
        if (llBottom.getVisibility() == View.VISIBLE) {
            footerShadow.animate().alpha(0F).setDuration(1000).setInterpolator(new LinearInterpolator()).start();
            llBottom.animate().translationY(llBottom.getHeight()).setInterpolator(new LinearInterpolator()).setDuration(300).start();
        }
    }

    /**
     * Clears the flag at once, not at the animation end, so hideViews may be called again straight
     * away; every step reverses its counterpart in hideViews.
     */
    public void showViews() {
        if (!isHideViews) return;
        if (activityLog != null)
            rlHeader.animate().translationX(0).alpha(1)
                    .setInterpolator(new LinearInterpolator()).setDuration(300).start();
        changeColorAnim(mRoot, Color.BLACK, Color.WHITE);

        isHideViews = false;
        toolbar.animate().translationY(0).setInterpolator(new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isHideViews = false;
            }
        }).setDuration(300).start();
        if (llLinkLay.getVisibility() == View.VISIBLE)
            llLinkLay.animate().translationY(0).setInterpolator(new LinearInterpolator()).setDuration(300);
        headerShadow.animate().alpha(1F).setDuration(1000).setInterpolator(new LinearInterpolator()).start();
        if (llBottom.getVisibility() == View.VISIBLE) {
            footerShadow.animate().alpha(1F).setDuration(1000).setInterpolator(new LinearInterpolator()).start();
            llBottom.animate().translationY(0).setDuration(300).setInterpolator(new LinearInterpolator()).start();
        }
    }

    @Override
    public void onBackPressed() {
        // A result is set only when the clap was tapped and a log exists; otherwise the default
        // result stands.
        if (isAction && activityLog != null) setResult(Activity.RESULT_OK, new Intent().putExtra("activity_log", activityLog));
        super.onBackPressed();
        // The custom exit transition must follow super.onBackPressed, which finishes the activity.
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /**
     * Audio and video use the current page's linked media; setLinkedPage shows those buttons only
     * when the matching field is non-null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivAudio:
                AudioPlayer audioPlayer = new AudioPlayer(mActivity, mSnapNotesList.get(mPager.getCurrentItem()).linkedAudio.path);
                audioPlayer.show();
                break;
            case R.id.ivVideo:
                PlayerActivity.playVideo(mActivity, mSnapNotesList.get(mPager.getCurrentItem()).linkedVideo.path, "", ActivityType.WORLD_LIBRARY, null);
                break;
            case R.id.tvTotalPages:
                // The last page index is size minus one.
                mPager.setCurrentItem(mSnapNotesList.size() - 1);
                break;
            case R.id.tvFirstPage:
                mPager.setCurrentItem(0);
                break;
        }
    }

    private ImageView ivAudio, ivVideo, ivTag;
    private RelativeLayout rlHeader;
    private View footerShadow, headerShadow;
    private SnapTextView tvTotalPages;
    /**
     * True once the chrome has finished sliding out.
     */
    public boolean isHideViews = false;
    private ViewPager mPager;
    private View mRoot;
    private SnapTextView mHeaderView;
    private LinearLayout llLinkLay, llBottom;
    private AppCompatSeekBar mSeekBar;
    private Toolbar toolbar;
    /**
     * Ordered pages; an index here equals a pager position and a seek bar progress value.
     */
    private ArrayList<SnapNote> mSnapNotesList;
    private ActivityLog activityLog;
    /**
     * Set by a clap tap; read only by onBackPressed.
     */
    private boolean isAction = false;

    /**
     * Saved state under SNAP_NOTES wins over the intent extra; with neither, the activity closes
     * before any view is bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wl_preview);

        mSnapNotesList = savedInstanceState != null && savedInstanceState.containsKey("SNAP_NOTES") ? savedInstanceState.getParcelableArrayList("SNAP_NOTES") :
                getIntent().getParcelableArrayListExtra("SNAP_NOTES");
        if (mSnapNotesList == null) {
            onBackPressed();
            return;
        }
        setGUI();
        setImageAdapter();
        int position = 0;
        // The starting page comes from the position extra and also seeds the seek bar and link bar
        // below.
        if (getIntent().hasExtra("position")) {
            position = getIntent().getIntExtra("position", 0);
            mPager.setCurrentItem(position);
        }

        // A single page needs no seek bar, so the bottom bar and its shadow are hidden and
        // setSeekBarThumb then returns early.
        if (mSnapNotesList.size() == 1) {
            footerShadow.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
        } else {
            // Max is size minus one so progress equals the 0-based index, e.g. 5 pages give 0 to 4
            // and thumbs labelled 1 to 5.
            mSeekBar.setMax(mSnapNotesList.size() - 1);
            mSeekBar.setProgress(position);
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        mPager.setCurrentItem(progress);
                    }
                    // Progress plus one turns the 0-based index into the label.
                    setSeekBarThumb(progress + 1);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
        setSeekBarThumb(position + 1);
        // Sets the link bar for the starting page, including position 0, where setCurrentItem is
        // never called and no selection event occurs.
        setLinkedPage(mSnapNotesList.get(position));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The null check covers an onCreate that returned before setImageAdapter ran.
        if (mNotesPagerAdapter != null) mNotesPagerAdapter.stop();
    }

    public void openPage(SnapNote page) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = page.sourceType.equals("local") ? Uri.fromFile(new File(page.path)) : Uri.parse(page.path);
        intent.setDataAndType(uri, page.media_type == MediaType.VIDEO ? "video/*" : "audio/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, "Open with"));
        } else {
            new ShowDialog(this).disPlayDialog(R.string.no_app_installed, false, false);
        }
    }

}
