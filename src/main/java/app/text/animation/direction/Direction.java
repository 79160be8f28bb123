package app.text.animation.direction;

/**
 * Which way a rolling text column scrolls. The value is the sign applied to the text height when
 * the neighbouring chars are placed above or below the current one.
 */
public enum Direction {
    SCROLL_UP(-1),
    SCROLL_DOWN(1);

    private final int value;

    Direction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
