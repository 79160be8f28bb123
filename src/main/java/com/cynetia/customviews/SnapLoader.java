/*
 * Runs a two-image pulsing loader inside a given frame. Each image scales from 0 to 1 while fading
 * and repeats forever. The second image starts half a cycle later, so the pulses alternate. The
 * constructor finds both images by id, start rebuilds the animators each time, and stop cancels
 * them along with the pending delayed start.
 */
package com.cynetia.customviews;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.cynetia.R;

public class SnapLoader {
    private ImageView img1;
    private ImageView img2;
    private AnimatorSet animatorSet1;
    private AnimatorSet animatorSet2;
    /**
     * Milliseconds per cycle. It is read only when start builds the animators, so a change takes
     * effect on the next start.
     */
    private int DURATION = 1500;
    private FrameLayout loader;
    /**
     * Kept so that stop can remove the delayed start of the second image.
     */
    private Runnable showSecond;


    public SnapLoader(FrameLayout loader) {
        this.img1 = loader.findViewById(R.id.img1);
        this.img2 = loader.findViewById(R.id.img2);
        this.loader = loader;

    }

    private ObjectAnimator createAlphaAnim(View target) {

        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 3f, 0f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, alpha);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);

        return animator;
    }

    private void createAnim() {

        ObjectAnimator SCALEANIM1 = createScaleAnim(img1);
        ObjectAnimator SCALEANIM2 = createScaleAnim(img2);
        ObjectAnimator ALPHAANIM1 = createAlphaAnim(img1);
        ObjectAnimator ALPHAANIM2 = createAlphaAnim(img2);

        // img2 is made visible only when this delayed start runs.
        showSecond = () -> {
            img2.setVisibility(View.VISIBLE);
            animatorSet2.start();
        };
        // With the default 1500 ms, the second image starts 750 ms after the first. Integer
        // division drops the odd millisecond, so 1501 also gives 750.
        img2.postDelayed(showSecond, DURATION / 2);

        animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(SCALEANIM1, ALPHAANIM1);

        animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(SCALEANIM2, ALPHAANIM2);

        animatorSet1.start();


    }

    private ObjectAnimator createScaleAnim(View target) {

        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, scaleY, scaleX);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(DURATION);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);


        return animator;
    }

    //This will define duration for the animaiton
    public void setDuration(@NonNull int DURATION) {
        this.DURATION = DURATION;
    }
    //This will define drawable for the animaiton


    public void setImageResource(@NonNull int drawableRes) {

        img1.setImageResource(drawableRes);
        img2.setImageResource(drawableRes);
    }

    //This will define size of the loader draw for the animaiton
    public void setLoaderSize(@NonNull int size) {
        // Both images get the same width and height, which makes them square at the given size.
        img1.getLayoutParams().width = size;
        img1.getLayoutParams().height = size;

        img2.getLayoutParams().width = size;
        img2.getLayoutParams().height = size;
    }

    //This will play the animation
    public void start() {
        // Stopping first cancels any running loops and the pending callback, so a repeated start
        // does not stack a second set of loops.
        stop();
        loader.setVisibility(View.VISIBLE);
        createAnim();
    }


    //This will stop the animation
    public void stop() {
        // Before the first start both sets are null, so stop does nothing and does not hide the
        // loader.
        if (animatorSet1 != null && animatorSet2 != null)
            try {
                loader.setVisibility(View.INVISIBLE);

                img2.removeCallbacks(showSecond);
                animatorSet1.cancel();
                animatorSet2.cancel();

                img1.clearAnimation();
                img2.clearAnimation();
            } catch (Exception ignored) {

            }
    }


}
