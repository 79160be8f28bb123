/*
 * Draws a tinted overlay over the whole view, with a cleared, white-outlined hole that sweeps
 * across the screen. startAnimation re-posts itself every 5 ms, moving a circle right until it
 * nears the screen's right edge. It then switches to rect mode, and drawRectAngle re-posts itself
 * every 1 ms, moving a rounded rectangle's left edge leftwards until it would pass zero, then
 * calls the AnimListener. cancel() stops further re-posting, and onDraw reads the isRect, mCx, mCy
 * and mRecty fields these callbacks change.
 */
package com.cynetia.customviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cynetia.R;
import com.cynetia.font.Sizes;
import com.cynetia.utils.SnapLog;

public class OverlayFrameLayout extends FrameLayout {
    private float RADIUS = 100f;


    /**
     * A value of -1 means no hole yet, so onDraw paints only the tint until both coordinates are
     * non-negative.
     */
    private float mCx = -1;
    private float mCy = -1;
    private float mRecty = -1;
    private Paint mBackgroundPaint;
    private int mTutorialColor = Color.parseColor("#e10e0f02");
    private Paint storkePaint;
    private AnimListener animListener;
    private Sizes sizes;

    public OverlayFrameLayout(Context context) {
        super(context);
        init();
    }

    public OverlayFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OverlayFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public OverlayFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init();
    }

    boolean isCancel;


    private void init() {
        sizes = new Sizes(getResources().getDisplayMetrics());
        RADIUS = getResources().getDimensionPixelSize(R.dimen.size_35);
        // FrameLayout skips onDraw by default; this turns it back on.
        setWillNotDraw(false);
        // The CLEAR xfermode erases pixels within this view's own layer, which lets the content
        // beneath the overlay show through the hole.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mBackgroundPaint = new Paint();
        storkePaint = new Paint();
        storkePaint.setStyle(Paint.Style.STROKE);
        storkePaint.setStrokeWidth(3);
        storkePaint.setColor(Color.WHITE);
        mBackgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void cancel() {
        isCancel = true;
    }

    public void drawAnimation(float mCx, float mCy) {
        this.mCx = mCx;
        this.mCy = mCy;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mTutorialColor);
        if (mCx >= 0 && mCy >= 0) {
            if (isRect) {

                // The left edge is mRecty and the right edge is a fixed inset from the display
                // width; vertically the shape spans from above mCy to below it.
                RectF rectF = new RectF(mRecty, mCy - sizes.getSize(135),
                        getResources().getDisplayMetrics().widthPixels - sizes.getSize(10)
                        , mCy + sizes.getSize(123));
                canvas.drawRoundRect(rectF, sizes.getSize(100), sizes.getSize(100), mBackgroundPaint);
                canvas.drawRoundRect(rectF, sizes.getSize(100), sizes.getSize(100), storkePaint);
            } else {
                canvas.drawCircle(mCx, mCy, RADIUS, mBackgroundPaint);
                canvas.drawCircle(mCx, mCy, RADIUS + 2, storkePaint);

            }
        }
    }


    public void setAnimListener(AnimListener animListener) {
        this.animListener = animListener;
    }

    public void startAnimation(final float cx, final float cy) {
        mCx = cx;
        mCy = cy;
        invalidate();
        if (!isCancel) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    SnapLog.print("radjdkhd" + (getResources().getDisplayMetrics().widthPixels - RADIUS));
                    SnapLog.print("mCx" + (mCx + sizes.getSize(20)));
                    // Example with a width of 1080, RADIUS 100 and a step of 20: starting from 0,
                    // the circle moves to 20, 40 … 960; at 960 the test 980 < 980 fails, so the
                    // sweep switches to the rectangle.
                    if (mCx + sizes.getSize(20) < getResources().getDisplayMetrics().widthPixels - RADIUS)
                        startAnimation(mCx + sizes.getSize(20), mCy);
                    else {
                        // mCx is reset to 0 so that the non-negative check in onDraw still passes
                        // in rect mode.
                        mCx = 0;
                        isRect = true;
                        invalidate();
                        drawRectAngle(getResources().getDisplayMetrics().widthPixels - sizes.getSize(10));
                    }
                }
            }, 5);
        }

    }

    boolean isRect;

    private void drawRectAngle(final float y) {
        mRecty = y;
        invalidate();
        if (!isCancel) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCx = 0;
                    isRect = true;
                    // Example starting at 1070 with a step of 20: 1070, 1050 … 10; at 10 the next
                    // value would be negative, so the listener is told the animation has ended.
                    if (y - sizes.getSize(20) >= 0) drawRectAngle(y - sizes.getSize(20));
                    else if (animListener != null) {
                        animListener.onAnimationEnd();
                    }
                }
            }, 1);
        }

    }


    public interface AnimListener {
        void onAnimationEnd();
    }
}
