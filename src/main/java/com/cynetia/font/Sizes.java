package com.cynetia.font;

import android.util.DisplayMetrics;

/**
 * Scales sizes given in pixels of the 1080 px wide design to this screen. getSize gives pixels
 * (getSize(1080) is the full screen width); the text sizes are in sp for TextView.setTextSize.
 */
public class Sizes {

    private static final float DESIGN_WIDTH = 1080f;

    private final float scale;
    private final float scaledDensity;

    public Sizes(DisplayMetrics displayMetrics) {
        this.scale = displayMetrics.widthPixels / DESIGN_WIDTH;
        this.scaledDensity = displayMetrics.scaledDensity > 0 ? displayMetrics.scaledDensity : 1f;
    }

    /**
     * A new Sizes for these metrics, so a screen that changed size or density gets fresh values.
     */
    public static Sizes getInstance(DisplayMetrics displayMetrics) {
        return new Sizes(displayMetrics);
    }

    /** Design pixels to screen pixels, rounded. */
    public int getSize(int designPixels) {
        return Math.round(designPixels * scale);
    }

    /** Design pixels to a text size in sp. */
    public float getFontSize(float designPixels) {
        return designPixels * scale / scaledDensity;
    }

    public float getLoginNormalTextSize() {
        return getFontSize(48f);
    }

    public float getLoginMiddleTextSize() {
        return getFontSize(42f);
    }

    public float getLoginMediumTextSize() {
        return getFontSize(36f);
    }

    public int getSmallPadding() {
        return getSize(20);
    }

    public int getMediumPadding() {
        return getSize(35);
    }

    public int getNormalPadding() {
        return getSize(50);
    }
}
