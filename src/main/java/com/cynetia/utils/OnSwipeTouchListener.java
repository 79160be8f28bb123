package com.cynetia.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns flings into swipes and, when confirmTap is on, single taps (not part
 * of a double tap) into onTapConfirmed. Subclasses override what they need.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;
    private boolean confirmTap;

    public OnSwipeTouchListener(Context context) {
        this(context, false);
    }

    public OnSwipeTouchListener(Context context, boolean confirmTap) {
        this.confirmTap = confirmTap;
        this.gestureDetector = new GestureDetector(context, new GestureListener());
    }

    public void setConfirmTap(boolean confirmTap) {
        this.confirmTap = confirmTap;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /** An upward swipe. */
    public void onSwipeTop() {
    }

    /** A single tap, reported only while confirmTap is on. */
    public void onTapConfirmed() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // true keeps the rest of the gesture coming to this listener
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (confirmTap) {
                onTapConfirmed();
                return true;
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null) {
                return false;
            }
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            if (Math.abs(diffY) > Math.abs(diffX) && diffY < -SWIPE_THRESHOLD
                    && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                onSwipeTop();
                return true;
            }
            return false;
        }
    }
}
