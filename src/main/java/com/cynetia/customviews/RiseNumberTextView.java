/*
 * Counts the text up from 0 to a set number. The builder-style setters store the duration, the
 * target and whether it is a whole number. start() builds a ValueAnimator that sends each frame
 * through show(). When the animation ends, the exact target is shown and the end listener, if set,
 * is told.
 */
package com.cynetia.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * A number that counts up from 0 to its value when started, e.g. a count or an amount. Whole
 * numbers count in steps of one, others show two decimals.
 */
public class RiseNumberTextView extends SnapTextView implements RiseNumberBase {

    /** Told when the counting has reached the number. */
    public interface EndListener {
        void onEndFinish();
    }

    /**
     * Animation length in milliseconds; 1500 unless setDuration changes it.
     */
    private long duration = 1500;
    private float number;
    private boolean whole = true;
    private EndListener endListener;
    private ValueAnimator animator;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        // The int overload marks the value whole, so show() rounds each frame; for 7 the text
        // steps 0, 1, … 7.
        this.number = number;
        this.whole = true;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        // The float overload switches to two decimals; for 3.5f the text ends on "3.50".
        this.number = number;
        this.whole = false;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        this.endListener = callback;
    }

    @Override
    public void start() {
        // Listeners are removed before cancel() because cancel() would still call onAnimationEnd,
        // which would jump to the target and tell the end listener.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        // Each run starts again from 0, whatever the text shows now; a negative number counts
        // down.
        animator = ValueAnimator.ofFloat(0f, number);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> show((float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the exact target so the text always ends on it, then tells the listener.
                show(number);
                if (endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    private void show(float value) {
        // Locale.ENGLISH keeps a dot as the decimal separator. Math.round of a float gives an int,
        // so 2.5f shows "3".
        setText(whole ? String.valueOf(Math.round(value)) : String.format(Locale.ENGLISH, "%.2f", value));
    }
}
