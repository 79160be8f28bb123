/*
 * Shows a user's profile picture full-screen on a black background, opened through a
 * shared-element transition. onCreate reads the "name", "thumb" and "profilepic" intent extras,
 * starts a loader and then chooses one of several Glide loads or no load at all. Each Glide
 * listener stops the loader and makes the picture visible, whether the load succeeds or fails.
 * Tapping the background or the home button calls supportFinishAfterTransition. The tap path and
 * the back key first clear the background to transparent.
 */
package com.cynetia.ui.profile;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.cynetia.R;
import com.cynetia.customviews.SnapLoader;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.customviews.imageTransition.ImageTransitionUtil;
import com.cynetia.customviews.imageTransition.TransitionImageView;
import com.cynetia.ui.BaseActivity;

public class ProfilePictureViewerActivitiy extends BaseActivity {

    /**
     * Started in onCreate and stopped by whichever path ends loading, including the paths that
     * make no request.
     */
    private SnapLoader snapLoader;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void animateRevealShow(View viewRoot) {
        // Example: a view with left 0, right 1080, top 0 and bottom 1920 gives the center (540,
        // 960) and a final radius of 1920. That radius is larger than the half diagonal of about
        // 1101, so the circle ends up covering the whole view.
        int cx = (viewRoot.getLeft() + viewRoot.getRight()) / 2;
        int cy = (viewRoot.getTop() + viewRoot.getBottom()) / 2;
        int finalRadius = Math.max(viewRoot.getWidth(), viewRoot.getHeight());
        Animator anim = ViewAnimationUtils.createCircularReveal(viewRoot, cx, cy, 0, finalRadius);
        // The view is made visible just before start, so the reveal grows from radius 0 on a view
        // that is shown.
        viewRoot.setVisibility(View.VISIBLE);
        anim.setDuration(1000);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.start();
    }

    /**
     * Uses avatar8 as both placeholder and error image and turns off Glide's animation. It is
     * called only when there is no non-empty "thumb" extra.
     */
    private void loadImage(String url, ImageView user_Pic) {
        Glide.with(this).load(url).apply(new RequestOptions().placeholder(ContextCompat.getDrawable(mActivity, R.drawable.avatar8)).error(R.drawable.avatar8).dontAnimate())
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        snapLoader.stop();
                        user_Pic.setVisibility(View.VISIBLE);
                        // Returning false lets Glide go on to put the error drawable into the
                        // view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        snapLoader.stop();
                        user_Pic.setVisibility(View.VISIBLE);
                        // Returning false lets Glide put the loaded drawable into the view itself.
                        return false;
                    }
                }).into(user_Pic);
    }

    @Override
    public void onBackPressed() {
        // Clears the root's black background before the default back handling, the same as the
        // background-tap exit.
        findViewById(R.id.activity_profile_pic_activitiy).setBackgroundColor(Color.TRANSPARENT);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_pic_activitiy);
        TransitionImageView user_Pic = findViewById(R.id.userPic);
        SnapTextView userName = findViewById(R.id.username);
        if (getIntent().hasExtra("name")) {
            userName.setText(getIntent().getStringExtra("name"));
        }
        // Width and height get the same value, so the picture area is square.
        user_Pic.getLayoutParams().width = size.getSize(1080);
        user_Pic.getLayoutParams().height = size.getSize(1080);
        setEnterSharedElementCallback(ImageTransitionUtil.DEFAULT_SHARED_ELEMENT_CALLBACK);
        snapLoader = new SnapLoader(findViewById(R.id.loader));
        snapLoader.start();
        if (getIntent().hasExtra("thumb")) {
            // A non-empty thumb always leads to one request: the full picture when "profilepic" is
            // also non-empty, otherwise the thumb itself.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("thumb"))) {
                RequestBuilder<Drawable> thumbnail = null;
                RequestBuilder<Drawable> drawableRequestBuilder = null;
                // The full picture is the main request whenever it is given. The thumb is the main
                // request only when "profilepic" is empty.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("profilepic")))
                    drawableRequestBuilder = Glide.with(user_Pic).load(getIntent().getStringExtra("profilepic")).apply(new RequestOptions().error(R.drawable.avatar8).placeholder(ContextCompat.getDrawable(mActivity, R.drawable.avatar8)));
                else
                    drawableRequestBuilder = Glide.with(user_Pic).load(getIntent().getStringExtra("thumb")).apply(new RequestOptions().error(R.drawable.avatar8).placeholder(ContextCompat.getDrawable(mActivity, R.drawable.avatar8)));

                // The thumb is attached as a Glide thumbnail only when the main request is the
                // full picture. This way the same URL is never requested twice, and the thumb can
                // show while the full image loads.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("profilepic"))) {
                    thumbnail = Glide.with(mActivity).load(getIntent().getStringExtra("thumb"));
                }
                if (thumbnail != null){
                    drawableRequestBuilder.thumbnail(thumbnail);
                }


                // Both outcomes make the picture visible and stop the loader. Returning false
                // leaves the drawing of the result or the error drawable to Glide.
                drawableRequestBuilder.addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        user_Pic.setVisibility(View.VISIBLE);
                        snapLoader.stop();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        user_Pic.setVisibility(View.VISIBLE);
                        snapLoader.stop();
                        return false;
                    }
                }).into(user_Pic);
            } else {
                // With an empty or missing "profilepic" no request is made: the loader stops and
                // the view keeps whatever its layout already shows.
                if (TextUtils.isEmpty(getIntent().getStringExtra("profilepic"))) {
                    user_Pic.setVisibility(View.VISIBLE);
                    snapLoader.stop();
                } else loadImage(getIntent().getStringExtra("profilepic"), user_Pic);
            }
        } else {
            // The same choice as above, for an intent that has no "thumb" extra at all.
            if (TextUtils.isEmpty(getIntent().getStringExtra("profilepic"))) {
                user_Pic.setVisibility(View.VISIBLE);
                snapLoader.stop();
            } else loadImage(getIntent().getStringExtra("profilepic"), user_Pic);
        }
        findViewById(R.id.activity_profile_pic_activitiy).setBackgroundColor(Color.BLACK);
        // A tap anywhere on the root outside the picture closes the screen through the return
        // transition.
        findViewById(R.id.activity_profile_pic_activitiy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.activity_profile_pic_activitiy).setBackgroundColor(Color.TRANSPARENT);
                supportFinishAfterTransition();
            }
        });
        // Attaching a listener makes the picture clickable, so taps on it are consumed and do not
        // reach the root's closing handler.
        user_Pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button closes the screen like a background tap but leaves the background
            // color as it is. Returning true marks the item as handled.
            case android.R.id.home:
                supportFinishAfterTransition();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
