/*
 * Draws one character slot of a rolling text animation. The slot holds a list of characters to
 * pass through. computeProgress picks the current index and a vertical offset for a given fraction
 * of the roll. drawChars then draws the current character plus its two neighbours, one text height
 * away on the side set by direction, so they scroll into view. Widths come from TextMeasurer,
 * letting the slot width blend from the first non-empty character to the last as progress goes
 * from 0 to 1.
 */
package app.text.animation;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.text.animation.direction.Direction;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class AnimatedTextDrawer {

  private final Paint textPaint;

  private final TextMeasurer measurer;

  private char currentChar;

  private int currentIndex;

  private char previousChar;

  private char nextChar;

  private float previousWidth;

  /**
   * Width of the first non-empty character, which is the slot width at progress 0.
   */
  private float nextWidth;

  private float maxWidth;

  /**
   * Characters the slot rolls through, in order. Entries equal to '\0' are never drawn and are
   * skipped when finding the first and last characters.
   */
  private List<Character> changeChars;

  /**
   * Vertical shift of the drawn characters from the baseline, in the units of the measurer's text
   * height.
   */
  private double currentOffset;

  /**
   * Offset carried over from the previous list; computeProgress scales it down as progress rises.
   */
  private double previousOffset;

  private Direction direction;

  /**
   * Width of the last non-empty character, which is the slot width at progress 1.
   */
  private float lastWidth;


  public AnimatedTextDrawer(TextMeasurer manager, Paint textPaint, List<Character> changeCharList, Direction direction) {
    Intrinsics.checkNotNullParameter(manager, "manager");
    Intrinsics.checkNotNullParameter(textPaint, "textPaint");
    Intrinsics.checkNotNullParameter(changeCharList, "changeCharList");
    Intrinsics.checkNotNullParameter(direction, "direction");
    this.measurer = manager;
    this.textPaint = textPaint;
    this.changeChars = changeCharList;
    this.direction = direction;
    this.initialize();
  }


  /**
   * Shared by the constructor and setChars. Example: the list ['\0','a','b','\0'] gives nextChar
   * 'a' and previousChar 'b'. An empty list, or one holding only '\0', leaves both as '\0'.
   */
  private void initialize() {
    if (this.changeChars.size() < 2) {
      this.currentChar = this.getFirstChar();
    }

    // first non-empty character of the list
    Iterator<Character> iterator = this.changeChars.iterator();
    Character firstNonEmpty = null;
    while (iterator.hasNext()) {
      Character candidate = iterator.next();
      if (candidate != '\0') {
        firstNonEmpty = candidate;
        break;
      }
    }

    this.nextChar = firstNonEmpty != null ? firstNonEmpty : '\0';
    this.nextWidth = this.measurer.charWidth(this.nextChar, this.textPaint);

    // last non-empty character of the list
    ListIterator<Character> reverseIterator = this.changeChars.listIterator(this.changeChars.size());
    Character lastNonEmpty = null;
    while (reverseIterator.hasPrevious()) {
      Character candidate = reverseIterator.previous();
      if (candidate != '\0') {
        lastNonEmpty = candidate;
        break;
      }
    }

    this.previousChar = lastNonEmpty != null ? lastNonEmpty : '\0';
    this.lastWidth = this.measurer.charWidth(this.previousChar, this.textPaint);
    this.updateWidths();
  }

  public final void drawChars(final Canvas canvas) {
    Intrinsics.checkNotNullParameter(canvas, "canvas");

    // draws the character at an index of the list at the given baseline
    class CharDrawer extends Lambda implements Function2 {
      public CharDrawer() {
        super(2);
      }

      public final void drawAt(final int index, float y) {
        class CharArrayProvider extends Lambda implements Function1 {
          CharArrayProvider() {
            super(1);
          }

          public final char[] charArrayAt(int position) {

            char[] charArray = new char[1];
            for (int i = 0 ; i < 1; i++) {
              charArray[i] = changeChars.get(position);
            }

            return charArray;
          }

          @Override
          public Object invoke(Object position) {
            return charArrayAt(((Number) position).intValue());
          }
        }

        CharArrayProvider provider = new CharArrayProvider();
        // Indices outside the list are skipped, so at either end of the list only one or two
        // characters are drawn.
        if (index >= 0 && index < changeChars.size()) {
          char toDraw = changeChars.get(index);
          if (toDraw != 0) {
            canvas.drawText(provider.charArrayAt(index), 0, 1, 0.0F, y, textPaint);
          }
        }

      }

      @Override
      public Object invoke(Object index, Object y) {
        this.drawAt(((Number) index).intValue(), ((Number) y).floatValue());
        return Unit.INSTANCE;
      }
    }

    CharDrawer drawer = new CharDrawer();
    // Example: text height 40, direction value 1, current offset 10. Index+1 is drawn at y −30,
    // the current character at 10, and index−1 at 50.
    float offset = (float) this.currentOffset - this.measurer.getTextHeight() * this.direction.getValue();
    drawer.drawAt(this.currentIndex + 1, offset);
    drawer.drawAt(this.currentIndex, (float) this.currentOffset);
    offset = (float) this.currentOffset + this.measurer.getTextHeight() * this.direction.getValue();
    drawer.drawAt(this.currentIndex - 1, offset);
  }

  public final List<Character> getChangeChars() {
    return this.changeChars;
  }

  public final char getCurrentChar() {
    return this.currentChar;
  }

  public final float getMaxWidth() {
    return this.maxWidth;
  }

  public final int getCurrentIndex() {
    return this.currentIndex;
  }

  public final char getLastChar() {
     // Returns '\0' for any list shorter than two, not only for an empty one.
     return changeChars.size() < 2 ? 0 : kotlin.collections.CollectionsKt.last(changeChars).charValue();
  }

  public final char getFirstChar() {
    return this.changeChars.isEmpty() ? 0 : kotlin.collections.CollectionsKt.first(this.changeChars).charValue();
  }

  public final void updateWidths() {
    this.previousWidth = this.measurer.charWidth(this.getLastChar(), this.textPaint);
    this.measurer.charWidth(this.getFirstChar(), this.textPaint);
    // maxWidth is the larger of the last character's width and the first non-empty character's
    // width.
    this.maxWidth = Math.max(previousWidth, nextWidth);
  }

  public final void reset() {
    // A list shorter than two has no roll, so the slot rests on its first character; otherwise it
    // rests on the last. Both offsets return to 0, which puts the next draw on the baseline.
    this.currentChar = this.changeChars.size() < 2 ? this.getFirstChar() : this.getLastChar();
    this.currentOffset = 0.0;
    this.previousOffset = 0.0;
  }

  public final PreviousProgress computeProgress(int index,
      double offsetPercentage, double progress) {
    this.currentIndex = index;
    // index must lie inside changeChars, or get throws IndexOutOfBoundsException.
    this.currentChar = changeChars.get(this.currentIndex);
    // Example: previous offset 20, progress 0.25, text height 40, offsetPercentage 0.5, direction
    // 1. The leftover becomes 20 × 0.75 = 15, and the new offset is 40 × 0.5 × 1 + 15 = 35.
    double newPreviousOffset = this.previousOffset * (1.0 - progress);
    double newCurrentOffset = measurer.getTextHeight() * offsetPercentage
            * direction.getValue();
    newCurrentOffset += newPreviousOffset;
    this.currentOffset = newCurrentOffset;
    // Linear blend: with lastWidth 30, nextWidth 10 and progress 0.5, the width is 20 × 0.5 + 10 =
    // 20.
    this.maxWidth = (this.lastWidth - this.nextWidth)
            * (float) progress + this.nextWidth;
    return new PreviousProgress(this.currentIndex, offsetPercentage,
            progress, this.currentChar, this.maxWidth);
  }

  public final void setChars(List<Character> charList, Direction dir) {
    Intrinsics.checkNotNullParameter(charList, "charList");
    Intrinsics.checkNotNullParameter(dir, "dir");
    this.changeChars = charList;
    this.direction = dir;
    this.initialize();
    this.currentIndex = 0;
    // The order matters: previousOffset takes currentOffset before that is zeroed. The old
    // position then carries into the new list and fades out in computeProgress.
    this.previousOffset = this.currentOffset;
    this.currentOffset = 0.0;
  }
}
