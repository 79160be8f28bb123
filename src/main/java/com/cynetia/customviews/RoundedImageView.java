/*
 * Draws an ImageView clipped to a rounded rectangle. The clip path is rebuilt whenever the radius
 * or the view size changes. draw() clips the canvas to it before the normal drawing, so both
 * background and picture are cut.
 */
package com.cynetia.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose picture and background are drawn with rounded corners; a radius of 0 draws
 * square corners.
 */
public class RoundedImageView extends AppCompatImageView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Corner radius in pixels. */
    public void setCornerRadius(float radius) {
        // Negative radii become 0, which draw() treats as no clipping.
        cornerRadius = Math.max(0f, radius);
        updateClip();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path depends on width and height, so it must be rebuilt on resize; a radius set
        // before layout builds it on 0×0 bounds.
        updateClip();
    }

    private void updateClip() {
        clip.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        if (cornerRadius <= 0f) {
            super.draw(canvas);
            return;
        }
        // The clip is saved and restored around super.draw so it does not stay on the canvas for
        // later drawing.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
