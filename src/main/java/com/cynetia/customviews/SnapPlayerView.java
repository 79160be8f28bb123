/*
 * Player view that takes every touch for itself, so touches do not reach its child views such as
 * the playback controls.
 */
package com.cynetia.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.exoplayer2.ui.PlayerView;

public class SnapPlayerView extends PlayerView {

    public SnapPlayerView(Context context) {
        super(context);
    }

    public SnapPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnapPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true intercepts from the first event onward. Later events go to this view's own
     * onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        /* To disable control */

        return true;
    }
}
