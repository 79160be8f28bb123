package com.cynetia.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cynetia.font.CustomTypeFace;

/**
 * TextView in the app's font: bold text (android:textStyle="bold") gets the bold font, all other
 * text the regular one. Code may still set another typeface afterwards (e.g. semi-bold).
 */
public class SnapTextView extends AppCompatTextView {

    public SnapTextView(Context context) {
        super(context);
        applyAppFont();
    }

    public SnapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAppFont();
    }

    public SnapTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAppFont();
    }

    private void applyAppFont() {
        if (isInEditMode()) {
            return;
        }
        Typeface font = appFont(getContext(), getTypeface());
        if (font != null) {
            setTypeface(font);
        }
    }

    /** The app font matching the weight of the given typeface; null until the fonts are loaded. */
    static Typeface appFont(Context context, Typeface current) {
        CustomTypeFace.createInstance(context);
        boolean bold = current != null && current.isBold();
        return bold ? CustomTypeFace.SourceSansPro_Bold : CustomTypeFace.SourceSansPro_Regular;
    }
}
