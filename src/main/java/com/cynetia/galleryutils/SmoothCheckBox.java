/*
 * A round view implementing Checkable. The checked flag holds the logical state, while progress (0
 * to 1) is what onDraw paints; setChecked(checked, animate) is the one place both change. A click
 * calls it animated, while toggle() and the Checkable setChecked() call it without animation. The
 * listener is told only of real changes, right when the state is set, before any animation
 * finishes.
 */
package com.cynetia.galleryutils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.core.content.ContextCompat;

import com.cynetia.R;

/**
 * A round check box: an outlined circle when off, a filled circle with a white tick when on. A
 * tap toggles it; the change can be animated (the fill grows from the middle).
 */
public class SmoothCheckBox extends View implements Checkable {

    /** Told when the checked state changes. */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    /**
     * 25 dp is the size onMeasure asks for when the parent leaves the size open; ANIMATION_MS is
     * the fill animation length.
     */
    private static final int DEFAULT_SIZE_DP = 25;
    private static final long ANIMATION_MS = 250;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();

    private boolean checked;
    /** 0 = off, 1 = fully on; drawn state while animating. */
    private float progress;
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stroke widths scale with density: a 2 dp outline and a 2.5 dp tick, so at density 3 they
        // are 6 px and 7.5 px.
        float density = getResources().getDisplayMetrics().density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.smooth_checkbox_checked));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * density);
        strokePaint.setColor(ContextCompat.getColor(context, R.color.smooth_checkbox_unchecked));
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);
        // Opaque white; onDraw later sets the alpha from progress.
        tickPaint.setColor(0xFFFFFFFF);
        tickPaint.setStrokeWidth(2.5f * density);
        setClickable(true);
        // A tap flips the state with animation.
        setOnClickListener(v -> setChecked(!checked, true));
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    /** Sets the state, animated or at once; the listener hears of a change. */
    public void setChecked(boolean checked, boolean animate) {
        // changed is worked out before the assignment so the listener fires only when the state
        // really flips.
        boolean changed = this.checked != checked;
        this.checked = checked;
        if (animator != null) {
            // Cancelling leaves progress where it stopped, so a new animation starts from there; a
            // tap at 0.4 on the way in runs back from 0.4 to 0.
            animator.cancel();
        }
        float target = checked ? 1f : 0f;
        // The view animates only when the state changed and it is attached; otherwise progress
        // jumps straight to 0 or 1.
        if (animate && changed && isAttachedToWindow()) {
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(ANIMATION_MS);
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
        if (changed && listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 25 dp in pixels; at density 2 that is 50 px.
        int defaultSize = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        // resolveSize takes the spec size under EXACTLY, the smaller of default and spec under
        // AT_MOST, and the default when UNSPECIFIED.
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        // The smaller side is used for both, so the box is always square.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is reduced by the full stroke width; a 50 px view with a 4 px stroke gets
        // radius 21.
        float radius = Math.min(cx, cy) - strokePaint.getStrokeWidth();
        // A view too small for a positive radius draws nothing.
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, strokePaint);
        if (progress > 0f) {
            // The fill grows from the centre: at progress 0.5 its radius is half the outline's.
            canvas.drawCircle(cx, cy, radius * progress, fillPaint);
            tickPath.reset();
            // The tick points are fractions of the radius, so it scales with the view; at radius
            // 20 it runs from (cx−9, cy) to (cx−2, cy+7) to (cx+10, cy−6).
            tickPath.moveTo(cx - radius * 0.45f, cy);
            tickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tickPath.lineTo(cx + radius * 0.5f, cy - radius * 0.3f);
            // The tick fades in with the fill: progress 0.5 gives alpha round(127.5) = 128.
            tickPaint.setAlpha(Math.round(255 * progress));
            canvas.drawPath(tickPath, tickPaint);
        }
    }
}
