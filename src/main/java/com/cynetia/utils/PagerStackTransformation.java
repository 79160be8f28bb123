package com.cynetia.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages of a ViewPager as a stack of cards: the next page waits under the current one, a little
 * smaller and fainter, and the current page slides off to the left over it.
 */
public class PagerStackTransformation implements ViewPager.PageTransformer {

    private static final float SCALE_STEP = 0.1f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1f || position > 1f) {
            page.setAlpha(0f);
            return;
        }
        if (position <= 0f) {
            // current page (or the one leaving to the left): moves normally
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // the next page: held in place under the current one, growing as it comes up
            float scale = 1f - SCALE_STEP * position;
            page.setAlpha(1f - position * 0.5f);
            page.setTranslationX(-page.getWidth() * position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
