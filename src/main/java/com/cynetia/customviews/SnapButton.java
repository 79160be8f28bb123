/*
 * Button that sets a custom typeface and compound drawables from its own styleable attributes.
 * Each constructor passes its attributes to applyCustomFont. That method reads the SnapButton
 * style, picks a typeface through selectTypeface, sets the four side drawables, then recycles the
 * TypedArray. A button built from code with no attributes, or shown in the layout editor, keeps
 * its inherited font and drawables.
 */
package com.cynetia.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;

import com.cynetia.R;
import com.cynetia.font.CustomTypeFace;

public final class SnapButton extends AppCompatButton {

    public SnapButton(Context context) {
        super(context);
        applyCustomFont(context, null);
    }

    public SnapButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public SnapButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        // Inside the layout editor this returns early, so the preview shows the default typeface
        // and none of the drawables set below.
        if (attrs == null || isInEditMode()) return;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SnapButton);
        try {
            // A missing textStyle reads as 0, which selects the regular face.
            int textStyle = a.getInt(R.styleable.SnapButton_textStyle, 0);
            Typeface typeface = selectTypeface(context, textStyle);
            setTypeface(typeface);

            // Before Lollipop the drawables are loaded through AppCompatResources.
            Drawable left, right, bottom, top;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                left = a.getDrawable(R.styleable.SnapButton_drawableLeftCompat);
                right = a.getDrawable(R.styleable.SnapButton_drawableRightCompat);
                bottom = a.getDrawable(R.styleable.SnapButton_drawableBottomCompat);
                top = a.getDrawable(R.styleable.SnapButton_drawableTopCompat);
            } else {
                // -1 marks an unset attribute, so any side with no resource id stays null.
                int leftId = a.getResourceId(R.styleable.SnapButton_drawableLeftCompat, -1);
                int rightId = a.getResourceId(R.styleable.SnapButton_drawableRightCompat, -1);
                int bottomId = a.getResourceId(R.styleable.SnapButton_drawableBottomCompat, -1);
                int topId = a.getResourceId(R.styleable.SnapButton_drawableTopCompat, -1);
                left = leftId != -1 ? AppCompatResources.getDrawable(context, leftId) : null;
                right = rightId != -1 ? AppCompatResources.getDrawable(context, rightId) : null;
                bottom = bottomId != -1 ? AppCompatResources.getDrawable(context, bottomId) : null;
                top = topId != -1 ? AppCompatResources.getDrawable(context, topId) : null;
            }
            // A null side clears that side's drawable. The argument order is left, top, right,
            // bottom, which differs from the order the drawables are read above.
            setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        } finally {
            a.recycle();
        }
    }

    private Typeface selectTypeface(Context context, int textStyle) {
        // The static typeface fields are read only after createInstance has run with this context.
        CustomTypeFace.createInstance(context);
        // Any value other than 1 or 2 falls through to the default branch and gets the regular
        // face; for example 5 gives regular.
        switch (textStyle) {
            case 0:
                /* regular */
            default: {
                return CustomTypeFace.SourceSansPro_Regular;
            }
            case 1:
                /* semi-bold */
                return CustomTypeFace.SourceSansPro_SemiBold;
            case 2:
                /* bold */
                return CustomTypeFace.SourceSansPro_Bold;

        }
    }
}
