package app.text.animation;

import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures the chars a rolling text draws. Widths are cached per char; '\0' stands for "no char"
 * and is 0 wide. The text height is the paint's line height (descent minus ascent).
 */
public final class TextMeasurer {

    private final Map<Character, Float> widths = new HashMap<>();

    private final float textHeight;

    public TextMeasurer(Paint textPaint) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        this.textHeight = metrics.descent - metrics.ascent;
    }

    public float charWidth(char c, Paint textPaint) {
        if (c == '\0') {
            return 0.0F;
        }
        Float width = widths.get(c);
        if (width == null) {
            width = textPaint.measureText(String.valueOf(c));
            widths.put(c, width);
        }
        return width;
    }

    public float getTextHeight() {
        return textHeight;
    }
}
