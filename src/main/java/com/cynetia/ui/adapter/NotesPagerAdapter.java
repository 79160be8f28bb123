/*
 * Pages through SnapNote items in a ViewPager, inflating a page with a PhotoView for each note.
 * Images are shown zoomable. Videos show a play indicator and audio shows a microphone indicator,
 * and tapping either opens PlayerActivity or the host SnapNotePreview page. Notes that are not
 * local, or whose path starts with http, load through Glide with a progress bar and thumbnails.
 * Local notes load from the file, or from s3_bucket_url when status is 1. Taps on a photo toggle
 * the host's overlay views, with repeat taps held back by the shared mTimeStamp.
 */
package com.cynetia.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.cynetia.R;
import com.cynetia.constants.MediaType;
import com.cynetia.models.SnapNote;
import com.cynetia.player.PlayerActivity;
import com.cynetia.utils.OnSwipeTouchListener;
import com.cynetia.wl.SnapNotePreview;

import java.io.File;
import java.util.ArrayList;

public class NotesPagerAdapter extends PagerAdapter {

    /**
     * Used for Glide and also as the SnapNotePreview host whose overlay tapPhoto toggles.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<SnapNote> mSnapNotesList;
    /**
     * Time of the last accepted tap. It is set at construction, so taps in the first 300 ms after
     * the adapter is built are ignored.
     */
    private long mTimeStamp;
    private VideoView mVideoView;
    private FrameLayout flVideo;

    public NotesPagerAdapter(Context context, ArrayList<SnapNote> objects) {
        mTimeStamp = System.currentTimeMillis();
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mSnapNotesList = objects;
    }

    //on photo tap toggles the preview's views
    private void onPhotoTap(ImageView view, float x, float y) {
        tapPhoto();
    }

    //on outside photo tap toggles the preview's views
    private void onOutsidePhotoTap(ImageView view) {
        tapPhoto();
    }

    /**
     * Video and audio pages react to a confirmed tap instead of the photo tap listeners.
     * Focusable-in-touch-mode is switched off during the action and restored 100 ms later through
     * postDelayed.
     */
    private void setOnClickListener(final PhotoView preview, final SnapNote snapNote) {
        preview.setOnTouchListener(new OnSwipeTouchListener(preview.getContext(), true) {

            @Override
            public void onTapConfirmed() {
                preview.setFocusableInTouchMode(false);
                if (snapNote.media_type == MediaType.VIDEO) {
                    PlayerActivity.playVideo(mContext, snapNote.path, "", 14, null);
                } else if (snapNote.media_type == MediaType.AUDIO) {
                    ((SnapNotePreview) preview.getContext()).openPage(snapNote);
                }
                preview.postDelayed(() -> preview.setFocusableInTouchMode(true), 100);
            }
        });
    }

    private void tapPhoto() {
        // Drops taps that come within 300 ms of the last accepted one. For example, with
        // mTimeStamp at 10000, a tap at 10250 is ignored; a tap at 10300 is accepted and becomes
        // the new stamp.
        if (Math.abs(mTimeStamp - System.currentTimeMillis()) < 300) return;
        mTimeStamp = System.currentTimeMillis();
        // Does nothing when the context is not a SnapNotePreview; otherwise it hides or shows the
        // views based on isHideViews.
        if (mContext instanceof SnapNotePreview) {
            if (!((SnapNotePreview) mContext).isHideViews)
                ((SnapNotePreview) mContext).hideViews();
            else
                ((SnapNotePreview) mContext).showViews();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page root returned by instantiateItem, so the page layout's root must
        // be a FrameLayout for this cast.
        container.removeView((FrameLayout) object);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return mSnapNotesList != null ? mSnapNotesList.size() : 0;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marks every page as changed, so notifyDataSetChanged destroys and rebuilds all pages and
        // edited notes are redrawn.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.msnap_note_page_item, container, false);
        PhotoView photoView = itemView.findViewById(R.id.preview);
        photoView.setOnPhotoTapListener((view, x, y) -> onPhotoTap(view, x, y));
        photoView.setOnOutsidePhotoTapListener(this::onOutsidePhotoTap);
        // Double-tap zoom steps go to 3x, then up to a maximum of 6x.
        photoView.setMaximumScale(6);
        photoView.setMediumScale(3);
        FrameLayout indicateLay = itemView.findViewById(R.id.indicateLay);
        ImageView imgPlay = itemView.findViewById(R.id.imgPlay);
        ProgressBar progressBar = itemView.findViewById(R.id.progressBar1);
        // Hidden by default; only the remote image branch shows it during loading.
        progressBar.setVisibility(View.GONE);
        SnapNote snapNote = mSnapNotesList.get(position);
        // A note goes to the remote branch when its sourceType is not "local" or its path is an
        // http URL; sourceType must be non-null for equals.
        if (!snapNote.sourceType.equals("local") || snapNote.path.startsWith("http")) {
            if (snapNote.media_type == MediaType.IMAGE) {
                // Uses the thumbnail only when it is non-empty and contains "http"; otherwise the
                // full path also serves as the preview request.
                String thumnailImg = !TextUtils.isEmpty(snapNote.thumbnail) && snapNote.thumbnail.contains("http") ? snapNote.thumbnail : snapNote.path;
                progressBar.setVisibility(View.VISIBLE);
                RequestBuilder thumbnailRequest = Glide.with(mContext.getApplicationContext()).load(thumnailImg);
                // Both callbacks hide the progress bar, and both return false so Glide still
                // applies the result or the error to the PhotoView.
                RequestBuilder<Drawable> imageRequest = Glide.with(mContext.getApplicationContext()).load(snapNote.path).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).apply(new RequestOptions().fitCenter().dontAnimate()).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(thumbnailRequest);
                imageRequest.into(photoView);
                container.addView(itemView);
            } else if (snapNote.media_type == MediaType.VIDEO) {
                photoView.setZoomable(false);
                imgPlay.setImageResource(R.drawable.ic_play_button);
                indicateLay.setVisibility(View.VISIBLE);
                // frame(500) takes the video frame 500 microseconds in as the still image.
                RequestBuilder<Bitmap> frameRequest = Glide.with(mContext.getApplicationContext()).asBitmap().load(snapNote.path).apply(new RequestOptions().frame(500).dontAnimate()).apply(new RequestOptions().fitCenter());
                // The optional thumbnail shows while the frame is being extracted.
                if (!TextUtils.isEmpty(snapNote.thumbnail)) {
                    RequestBuilder<Bitmap> thumbnailBuilder = Glide.with(mContext.getApplicationContext()).asBitmap().load(snapNote.thumbnail);
                    frameRequest.thumbnail(thumbnailBuilder);
                }
                frameRequest.into(photoView);
                setOnClickListener(photoView, snapNote);
                container.addView(itemView);
            } else {
                // Audio and every other non-image, non-video type get a transparent image with a
                // microphone indicator.
                photoView.setZoomable(false);
                imgPlay.setImageResource(R.drawable.ic_mic_popup);
                indicateLay.setVisibility(View.VISIBLE);
                photoView.setImageResource(android.R.color.transparent);
                setOnClickListener(photoView, snapNote);
                container.addView(itemView);
            }
        } else {
            if (snapNote.media_type == MediaType.IMAGE) {
                // When status is 1, the local image loads from s3_bucket_url instead of the file.
                // Decoding is capped at 1024 by 1365 pixels.
                RequestBuilder<Drawable> image = Glide.with(mContext.getApplicationContext()).load(snapNote.status == 1 ? snapNote.s3_bucket_url : Uri.fromFile(new File(snapNote.path))).apply(new RequestOptions().fitCenter().override(1024, 1365));
                image.into(photoView);
                container.addView(itemView);
            } else if (snapNote.media_type == MediaType.VIDEO) {
                photoView.getAttacher().setZoomable(false);
                imgPlay.setImageResource(R.drawable.ic_play_button);
                indicateLay.setVisibility(View.VISIBLE);
                // Local videos take the same 500-microsecond frame straight from the file, with
                // the same size cap.
                RequestBuilder<Bitmap> frameRequest = Glide.with(mContext.getApplicationContext()).asBitmap().load(Uri.fromFile(new File(snapNote.path))).apply(new RequestOptions().frame(500).fitCenter().override(1024, 1365));
                frameRequest.into(photoView);
                setOnClickListener(photoView, snapNote);
                container.addView(itemView);
            } else {
                photoView.setZoomable(false);
                imgPlay.setImageResource(R.drawable.ic_mic_popup);
                indicateLay.setVisibility(View.VISIBLE);
                photoView.setImageResource(android.R.color.transparent);
                setOnClickListener(photoView, snapNote);
                container.addView(itemView);
            }

        }
        // The inflated view is itself the page key, which is why isViewFromObject compares by
        // identity.
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    /**
     * This method will stop video player.
     */
    public void stop() {
        // Stops the video only while it is playing, and clears both references so a second call
        // does nothing.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
            mVideoView = null;
        }
        if (flVideo != null) {
            flVideo.setVisibility(View.GONE);
            flVideo = null;
        }
    }

}
