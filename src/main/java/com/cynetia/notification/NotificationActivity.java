/*
 * Shows a notification as a banner pinned to the top of the screen. In onCreate an icon frame
 * drops in from above, then the card is revealed with a horizontal scale; the "type" extra, parsed
 * as an integer, chooses the text styling, the icon and where a tap leads. The card is dismissed
 * after 8 seconds, by a swipe up or by a tap. Each of these goes through onBackPressed(boolean),
 * which uses isCancel so it runs only once, slides the card off the top, optionally navigates, and
 * then runs the inherited back handling.
 */
package com.cynetia.notification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.cynetia.R;
import com.cynetia.constants.ActivityType;
import com.cynetia.font.CustomTypeFace;
import com.cynetia.font.Sizes;
import com.cynetia.networkoperations.ApiRequest;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.chat.ChatUsersActivity;
import com.cynetia.utils.ImageUtils;
import com.cynetia.utils.OnSwipeTouchListener;

public class NotificationActivity extends BaseActivity {


    private FrameLayout cardView, frameLayout;
    Context mActivity;
    /**
     * Becomes true once dismissal starts, so a later timer, swipe or tap cannot start a second
     * slide-out.
     */
    boolean isCancel = false;
    private AppCompatImageView imageAnim, image;
    private FrameLayout frameimageAnim;
    /**
     * Parsed in onCreate and compared with ActivityType constants to pick the text styling, the
     * icon and the tap destination.
     */
    int type;
    Sizes size;

    /**
     * Fired by the 8-second timer. Passing false means a timed dismissal never navigates anywhere.
     */
    private void autoDismiss() {
        if (!isCancel) {
            onBackPressed(false);
        }
    }

    /**
     * Left empty so the system back key does nothing, and the banner leaves only through
     * onBackPressed(boolean).
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * isClick is true only for a confirmed tap, which is the only case that navigates after the
     * slide-out.
     */
    public void onBackPressed(boolean isClick) {
        if (isCancel) {
            return;
        }
        try {
            isCancel = true;
            // Moves the card up by the full frameLayout height over 300 ms, so it slides out past
            // the top edge.
            cardView.animate().translationY(-frameLayout.getHeight()).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    NotificationActivity.super.onBackPressed();
                    overridePendingTransition(0, 0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    try {
                        if (isClick) {
                            // A detail fetch happens only when an activity_id extra is present and
                            // the type is world library, workshop or new comment; every other tap
                            // opens a screen directly.
                            if (getIntent().hasExtra("activity_id") && (type == ActivityType.WORLD_LIBRARY || type == ActivityType.WORKSHOP || type == ActivityType.NEW_COMMENT_ADDED)) {
                                isCancel = true;
                                ProgressBar progressBar = findViewById(R.id.progressBar);
                                // The layout's progress bar is handed to the request, and the
                                // callback receives a success flag and a response.
                                ApiRequest.getActivityDetail(NotificationActivity.this, progressBar, type, getIntent().getStringExtra("activity_id"), (result, response) -> {
                                    returnToHome(result, response);
                                });
                            } else {
                                if (type == ActivityType.CHAT_MESSAGE_NOTIFICATION) {
                                    startActivity(new Intent(mActivity, ChatUsersActivity.class));
                                } else {
                                    startActivity(new Intent(mActivity, HomeScreen.class).putExtra("type", type + "").setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
                                }
                            }
                        }
                        // Runs after every finished slide, including straight after the detail
                        // request is sent, without waiting for its callback.
                        NotificationActivity.super.onBackPressed();
                        // Zero resources turn off the window exit animation, since the card has
                        // already slid away.
                        overridePendingTransition(0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Fallback for a failed detail request: it opens HomeScreen with the type as a
                // string. On success this method starts nothing.
                private void returnToHome(boolean result, Object response) {
                    if (!result) {
                        startActivity(new Intent(mActivity, HomeScreen.class).putExtra("type", type + "").setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT  < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notification_alert_new);
        setFinishOnTouchOutside(false);
        // Gravity TOP together with a width equal to the display width makes the window sit as a
        // full-width banner at the top.
        getWindow().getAttributes().gravity = Gravity.TOP;
        getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels;
        size = new Sizes(getResources().getDisplayMetrics());

        cardView = findViewById(R.id.cardView);
        imageAnim = findViewById(R.id.imageAnim);
        frameimageAnim = findViewById(R.id.frameimageAnim);
        image = findViewById(R.id.image);
        // The card stays hidden until the drop-in animation ends, and scaleView then makes it
        // visible.
        cardView.setVisibility(View.GONE);
        // The icon frame starts size.getSize(550) above its place and moves down to offset 0 in
        // 300 ms.
        final ObjectAnimator anim = ObjectAnimator.ofFloat(frameimageAnim, View.TRANSLATION_Y, -size.getSize(550), 0);
        anim.setDuration(300);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                frameimageAnim.clearAnimation();
                // After a further 300 ms the dropped icon frame is hidden and the card, which
                // shows the same icon, scales in.
                cardView.postDelayed(() -> {
                    frameimageAnim.setVisibility(View.GONE);
                    scaleView(cardView);
                }, 300);

            }
        });
        anim.start();
        frameLayout = findViewById(R.id.frameLayout);
        mActivity = this;

        // The "type" extra is required: if it is missing or not numeric, parseInt throws and
        // onCreate fails.
        type = Integer.parseInt(getIntent().getStringExtra("type"));
        TextView header = findViewById(R.id.header);
        TextView subTitle = findViewById(R.id.subTitle);
        TextView ok = findViewById(R.id.ok);
        ok.setVisibility(View.GONE);
        // For new comments, both the title and the username are rendered as HTML, and the username
        // goes in the subtitle. Other types use the title and sub_title as plain text. In both
        // cases the text is set only when a "title" extra exists.
        if (type == ActivityType.NEW_COMMENT_ADDED) {
            if (getIntent().hasExtra("title")) {
                subTitle.setTypeface(CustomTypeFace.SourceSansPro_Regular);
                String title = getIntent().getExtras().getString("title");
                subTitle.setText(Html.fromHtml(getIntent().getExtras().getString("username")));
                header.setText(Html.fromHtml(title));
            }
        } else {
            if (getIntent().hasExtra("title")) {
                header.setText(getIntent().getExtras().getString("title"));
                subTitle.setText (getIntent().getExtras().getString("sub_title"));
            }
        }
        // World library notifications get a tinted background and an earth icon. Every other type
        // gets a blue circle and a bell icon, and both image views are kept identical.
        if (type == ActivityType.WORLD_LIBRARY) {
            ImageUtils.setBgDrawable(imageAnim, ImageUtils.getTintDrawable(this, R.drawable.drawable_activitylist_homework, R.color.snapnotes));
            imageAnim.setImageResource(R.drawable.ic_earth_with_a_book);
            ImageUtils.setBgDrawable(image, ImageUtils.getTintDrawable(this, R.drawable.drawable_activitylist_homework, R.color.snapnotes));
            image.setImageResource(R.drawable.ic_earth_with_a_book);
        } else {
            imageAnim.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.blue_circle));
            imageAnim.setImageResource(R.drawable.ic_icon_notification);
            image.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.blue_circle));
            image.setImageResource(R.drawable.ic_icon_notification);
        }
        // The hidden ok view only serves as a handle for the 8000 ms delayed dismissal.
        ok.postDelayed(() -> {
            autoDismiss();
        }, 8000);

        /*Swipe up to dismiss notification*/
        OnSwipeTouchListener touchListener = new OnSwipeTouchListener(mActivity) {
            // A swipe up dismisses the banner without navigating.
            @Override
            public void onSwipeTop() {
                onBackPressed(false);
            }

            // A confirmed tap dismisses the banner and then navigates according to the type.
            @Override
            public void onTapConfirmed() {
                onBackPressed(true);
            }
        };
        touchListener.setConfirmTap(true);
        cardView.setOnTouchListener(touchListener);

    }

    /**
     * Makes the card visible and stretches it horizontally from 30% to full width around its
     * centre over 150 ms; its height stays unchanged.
     */
    public void scaleView(View v) {
        cardView.setVisibility(View.VISIBLE);
        Animation anim = new ScaleAnimation(
                0.3f, 1.0f, // Start and end values for the X axis scaling
                1f, 1f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(150);
        v.startAnimation(anim);
    }


}
