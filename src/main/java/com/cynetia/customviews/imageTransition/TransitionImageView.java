package com.cynetia.customviews.imageTransition;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that can be drawn cut to a circle, a rounded square or (by default) its full
 * rectangle. A round avatar opening into this view (a shared element) starts as a circle and
 * opens up to the full picture; see ImageTransitionUtil.
 */
public class TransitionImageView extends AppCompatImageView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    /** 0 = full rectangle, 1 = circle. */
    private float roundness;
    private ValueAnimator animator;

    public TransitionImageView(Context context) {
        super(context);
    }

    public TransitionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransitionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void setRoundness(float roundness) {
        if (animator != null) {
            animator.cancel();
        }
        this.roundness = roundness;
        invalidate();
    }

    void animateRoundness(float target, long duration) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(roundness, target);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            roundness = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        if (roundness <= 0f) {
            super.draw(canvas);
            return;
        }
        float w = getWidth();
        float h = getHeight();
        // a circle needs a square: the rectangle shrinks to the middle square as roundness grows
        float side = Math.min(w, h);
        float insetX = (w - side) / 2f * roundness;
        float insetY = (h - side) / 2f * roundness;
        bounds.set(insetX, insetY, w - insetX, h - insetY);
        float radius = side / 2f * roundness;
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
