package app.recycler.stickyheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.margin.MarginCalculator;
import app.recycler.orientation.OrientationProvider;

/**
 * Draws a header view onto a RecyclerView's canvas. When the layout manager clips to padding, the
 * header is also clipped to the parent's padding.
 */
public class StickyHeaderDecoration {

	private final MarginCalculator headerHelper;
	private final OrientationProvider orientation;

	/**
	 * This Rect is reused by every drawHeader call instead of being allocated for each frame.
	 */
	private final Rect headerBounds = new Rect();

	public StickyHeaderDecoration(final OrientationProvider orientation) {
		this(orientation, new MarginCalculator());
	}

	private StickyHeaderDecoration(final OrientationProvider orientation, final MarginCalculator headerHelper) {
		this.orientation = orientation;
		this.headerHelper = headerHelper;
	}

	private void computeClipBounds(final Rect clipBounds, final RecyclerView parent, final View header) {
		// clipBounds first holds the header's margins
		this.headerHelper.fillMargins(clipBounds, header);
		final int clipLeft, clipTop, clipRight, clipBottom;
		// A vertical list shrinks the clip by the header's right margin, and a horizontal one by
		// its bottom margin. Left and top always stay at the padding.
		if (orientation.getOrientation(parent) == RecyclerView.VERTICAL) {
			clipLeft = parent.getPaddingLeft();
			clipTop = parent.getPaddingTop();
			clipRight = parent.getWidth() - parent.getPaddingRight() - clipBounds.right;
			clipBottom = parent.getHeight() - parent.getPaddingBottom();
		} else {
			clipLeft = parent.getPaddingLeft();
			clipTop = parent.getPaddingTop();
			clipRight = parent.getWidth() - parent.getPaddingRight();
			clipBottom = parent.getHeight() - parent.getPaddingBottom() - clipBounds.bottom;
		}

		// header margins already subtracted from clip bounds
		clipBounds.set(clipLeft, clipTop, clipRight, clipBottom);
	}

	/**
	 * Draws the provided header onto the provided canvas. Does not apply the margins of the
	 * {@code header}'s {@link android.view.ViewGroup.LayoutParams}, but it does use the margins to deal with
	 * clipping of the headers.
	 * 
	 * @param parent
	 *            the {@link RecyclerView} the header is sticking to
	 * @param c
	 *            the canvas to draw on
	 * @param header
	 *            the header to draw
	 * @param offset
	 *            the offset indicating where to draw the header
	 */
	public void drawHeader(final RecyclerView parent, final Canvas c, final View header, final Rect offset) {

		// The save/restore pair keeps the clip and translation from affecting anything drawn later
		// on the same canvas.
		c.save();

		// The parent must have a layout manager set, or this call throws.
		if (parent.getLayoutManager().getClipToPadding()) {
			// clip to the padding when the layout manager does
			this.computeClipBounds(this.headerBounds, parent, header);
			c.clipRect(this.headerBounds);
		}

		// The translation is applied after clipping, so the clip stays in the parent's coordinates
		// and the header draws at offset's left and top.
		c.translate(offset.left, offset.top);

		header.draw(c);

		c.restore();
	}

}
