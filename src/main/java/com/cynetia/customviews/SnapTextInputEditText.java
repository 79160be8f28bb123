/*
 * Gives a Material text input the same font rule as SnapTextView by calling its shared appFont
 * helper at the end of each constructor, after the XML style has set the typeface.
 */
package com.cynetia.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

/**
 * TextInputEditText in the app's font (bold for android:textStyle="bold", else regular).
 */
public class SnapTextInputEditText extends TextInputEditText {

    public SnapTextInputEditText(Context context) {
        super(context);
        applyAppFont();
    }

    public SnapTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAppFont();
    }

    public SnapTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAppFont();
    }

    private void applyAppFont() {
        // In the layout editor preview (isInEditMode) the default typeface is left as it is.
        if (isInEditMode()) {
            return;
        }
        Typeface font = SnapTextView.appFont(getContext(), getTypeface());
        // A null font means the app fonts are not loaded yet, so the current typeface stays.
        if (font != null) {
            setTypeface(font);
        }
    }
}
