/*
 * The immutable result of AnimatedTextDrawer.computeProgress. It holds the index, offset fraction
 * and progress that call was given, plus the character chosen and the blended slot width. Only
 * progress has a getter; the other fields show only through equals, hashCode and toString.
 */
package app.text.animation;

import kotlin.jvm.internal.DefaultConstructorMarker;

// final class
public final class PreviousProgress {

    private final int currentIndex;

    private final double offsetPercentage;

    private final double progress;

    private final char currentChar;

    private final float currentWidth;

    public PreviousProgress(int currentIndex, double offsetPercentage, double progress, char currentChar, float currentWidth) {
        this.currentIndex = currentIndex;
        this.offsetPercentage = offsetPercentage;
        this.progress = progress;
        this.currentChar = currentChar;
        this.currentWidth = currentWidth;
    }

    // bit 8 of the mask defaults currentChar to '\0', bit 16 defaults currentWidth to 0
    public PreviousProgress(int currentIndex, double offsetPercentage, double progress, char currentChar, float currentWidth, int mask, DefaultConstructorMarker marker) {
        // Example: mask 24 sets both bits, giving '\0' and width 0 whatever was passed. The marker
        // argument is ignored.
        this(currentIndex, offsetPercentage, progress, (mask & 8) != 0 ? '\0' : currentChar, (mask & 0x10) != 0 ? 0.0F : currentWidth);
    }

    public final double getProgress() {
        return progress;
    }

    @Override
    public String toString() {
        return "PreviousProgress(currentIndex=" + currentIndex + ", offsetPercentage=" + offsetPercentage + ", progress=" + progress + ", currentChar=" + currentChar + ", currentWidth=" + currentWidth + ")";
    }

    @Override
    public int hashCode() {
        // currentChar adds its numeric char value and currentWidth its float bit pattern, matching
        // Float.compare in equals.
        return ((((currentIndex * 31 + Double.hashCode(offsetPercentage)) * 31 + Double.hashCode(progress)) * 31 + currentChar) * 31 + Float.floatToIntBits(currentWidth));
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            boolean result;
            if (other instanceof PreviousProgress) {
                PreviousProgress that = (PreviousProgress) other;
                // Float.compare and Double.compare treat NaN as equal to itself and keep signed
                // zeros apart, consistent with the bit-pattern hashes.
                if (currentIndex == that.currentIndex && Double.compare(offsetPercentage, that.offsetPercentage) == 0 && Double.compare(progress, that.progress) == 0 && currentChar == that.currentChar && Float.compare(currentWidth, that.currentWidth) == 0) {
                    result = true;
                    return result;
                }
            }

            result = false;
            return result;
        } else {
            return true;
        }
    }
}
