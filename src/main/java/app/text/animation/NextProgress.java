/*
 * An immutable value holding a character index, an offset fraction and a progress fraction for the
 * text animation. Equality, hashing and the string form all go by value.
 */
package app.text.animation;

// final class
public final class NextProgress {

    private final int currentIndex;

    private final double offsetPercentage;

    private final double progress;

    public NextProgress(final int newCurrentIndex,
                        final double newOffsetPercentage,
                        final double newProgress) {
        currentIndex = newCurrentIndex;
        offsetPercentage = newOffsetPercentage;
        progress = newProgress;
    }

    public final int getCurrentIndex() { return currentIndex; }


    public final double getOffsetPercentage() { return offsetPercentage; }


    public final double getProgress() { return progress; }


    @Override
    public String toString() {
        return "NextProgress(currentIndex=" + currentIndex + ", offsetPercentage=" + offsetPercentage + ", progress=" + progress + ")";
    }

    @Override
    public int hashCode() {
        // Fields are folded in with the multiply-by-31 scheme, so equal objects hash equally.
        int result = currentIndex;
        result = result * 31 + Double.hashCode(offsetPercentage);
        result = result * 31 + Double.hashCode(progress);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            boolean result;
            if (other instanceof NextProgress) {
                NextProgress that = (NextProgress) other;
                // Double.compare is used instead of ==. So NaN equals NaN and 0.0 differs from
                // −0.0, which keeps equals consistent with Double.hashCode.
                if (currentIndex == that.currentIndex && Double.compare(offsetPercentage, that.offsetPercentage) == 0 && Double.compare(progress, that.progress) == 0) {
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
