package com.tortaro.anywherepad.ui.resize;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Tracks drag operations on resize handles of an object, while constraining it
 * within defined bounds. Optionally can keep aspect ratio.
 * 
 */
public class BoundedResizeTracker extends BaseDragTracker {

	/** Whether the aspect ratio will be kept when resizing the object. */
	private final boolean keepAspectRatio;

	/** The bounds of the object's parent. This is the maximum bounds allowed. */
	private final Rectangle parentBounds;

	/** A region the object is kept from crossing when moved or resized. */
	private final Rectangle boundary;

	/** The minimum allowed size of the object. */
	private final Dimension minimumSize;

	/**
	 * Constructor. By default this won't keep the aspect ratio.
	 */
	public BoundedResizeTracker() {
		this(false);
	}

	/**
	 * Constructor.
	 * 
	 * @param keepAspectRatio
	 *            true to keep aspect ratio
	 */
	public BoundedResizeTracker(final boolean keepAspectRatio) {
		this.keepAspectRatio = keepAspectRatio;

		// set maximum bounds allowed
		parentBounds = new Rectangle();
		// Starting at minus half of Integer.MAX_VALUE with a width of Integer.MAX_VALUE puts
		// right() at 1073741824, so the default bounds reach far beyond any drag while x + width
		// still fits in an int.
		parentBounds.x = -Integer.MAX_VALUE / 2;
		parentBounds.y = -Integer.MAX_VALUE / 2;
		parentBounds.width = Integer.MAX_VALUE;
		parentBounds.height = Integer.MAX_VALUE;

		// set the minimum size allowed
		minimumSize = new Dimension();
		minimumSize.width = 0;
		minimumSize.height = 0;

		// set boundary for keeping out of some regions
		boundary = new Rectangle();
		// The default boundary equals the default parent bounds, so every "room beside the
		// boundary" test in constrainMove fails and moves are clamped only by the parent bounds.
		boundary.x = -Integer.MAX_VALUE / 2;
		boundary.y = -Integer.MAX_VALUE / 2;
		boundary.width = Integer.MAX_VALUE;
		boundary.height = Integer.MAX_VALUE;
	}

	/**
	 * Restrict the maximum bounds that this object is able to resize or move.
	 * 
	 * @param x
	 *            the max bounds's x position
	 * @param y
	 *            the max bounds's y position
	 * @param width
	 *            the max bounds's width
	 * @param height
	 *            the max bounds's height
	 */
	public void setParentBounds(final int x, final int y, final int width,
			final int height) {
		parentBounds.setBounds(new Rectangle(x, y, width, height));
	}

	/**
	 * Restrict this object out of certain bounds.
	 * 
	 * @param x
	 *            the boundary's x position
	 * @param y
	 *            the boundary's y position
	 * @param width
	 *            the boundary's width
	 * @param height
	 *            the boundary's height
	 */
	public void setBoundary(final int x, final int y, final int width,
			final int height) {
		boundary.setBounds(new Rectangle(x, y, width, height));
	}

	/**
	 * Set the minimum size allowed for the object.
	 * 
	 * @param width
	 *            the minimum width
	 * @param height
	 *            the minimum height
	 */
	public void setMinimumSize(final int width, final int height) {
		minimumSize.setSize(new Dimension(width, height));
	}

	/**
	 * For moves, the boundary has to be observed. Where there is room between
	 * the boundary and the parent bounds, the object is kept next to the
	 * boundary; otherwise it is kept within the parent bounds.
	 */
	private void constrainMove(final int x, final int y, final int width,
			final int height) {
		// Each side is tested against the boundary only when the object fits between that side and
		// the parent edge. Otherwise the parent edge clamps it. Left and top are applied before
		// right and bottom, so the right and bottom clamps win when both apply.
		int finalX = x;
		int finalY = y;

		// left of boundary
		if (((boundary.x - width) > parentBounds.x)) {
			// move close to boundary
			if ((finalX + width) < boundary.x) {
				// Snap so the right edge touches the boundary, e.g. boundary.x 100 and width 30
				// give x 70.
				finalX = boundary.x - width;
			}
		} else { // fallback to parentBounds
			// bump it within the parent bounds
			if (finalX < parentBounds.x) {
				finalX = parentBounds.x;
			}
		}

		// up from boundary
		if (((boundary.y - height) > parentBounds.y)) {
			if ((finalY + height) < boundary.y) {
				finalY = boundary.y - height;
			}
		} else {
			if (finalY < parentBounds.y) {
				finalY = parentBounds.y;
			}
		}

		// right of boundary
		if (((boundary.right() + width) < parentBounds.right())) {
			if (finalX > boundary.right()) {
				// Snap so the left edge touches the boundary's right side.
				finalX = boundary.right();
			}
		} else {
			if ((finalX + width) > parentBounds.right()) {
				// Keep the right edge inside the parent, e.g. a parent right of 500 and a width of
				// 40 give x 460.
				finalX = parentBounds.right() - width;
			}
		}

		// down from boundary
		if (((boundary.bottom() + height) < parentBounds.bottom())) {
			if (finalY > boundary.bottom()) {
				finalY = boundary.bottom();
			}
		} else {
			if ((finalY + height) > parentBounds.bottom()) {
				finalY = parentBounds.bottom() - height;
			}
		}

		// Call the base method directly, because calling the override here would dispatch back
		// into the move and resize logic.
		super.setBounds(finalX, finalY, width, height);
	}

	/**
	 * Resize the object while retaining the original aspect ratio, and
	 * constraining it into a set of bounds.
	 * 
	 * @param x
	 *            x position
	 * @param y
	 *            y position
	 * @param width
	 *            resize width
	 * @param height
	 *            resize height
	 */
	private void resizeKeepingAspect(final int x, final int y, final int width,
			final int height) {
		// Scales are growth fractions relative to the bounds at drag start, where 0 means
		// unchanged and 0.5 means 50% larger. The smaller of the width and height growth is taken,
		// raised to at least the larger minimum-size fraction. For example, 100x50 dragged to
		// 150x60 gives min(0.5, 0.2) = 0.2, which is 120x60. A zero initial width or height makes
		// these float divisions infinite or NaN.
		final Rectangle bounds = initialBounds;

		// new width based on previous width
		float expectedScale = Math.max(
				Math.min((float) (width - bounds.width) / bounds.width,
						(float) (height - bounds.height) / bounds.height),
				Math.max(
						(float) (minimumSize.width - bounds.width)
								/ bounds.width,
						(float) (minimumSize.height - bounds.height)
								/ bounds.height));

		// distances to check
		float availableWidthScaleToRight = (float) (parentBounds.right() - bounds
				.right())
				/ bounds.width;
		// These give the growth that still fits before each parent edge, e.g. 100 wide with 50 px
		// left to the parent's right edge gives 0.5.
		float availableHeightScaleToRight = (float) (parentBounds.bottom() - bounds
				.bottom())
				/ bounds.height;
		float availableWidthScaleToLeft = (float) (bounds.x - parentBounds.x)
				/ bounds.width;
		float availableHeightScaleToTop = (float) (bounds.y - parentBounds.y)
				/ bounds.height;

		// constrain it into the parent bounds
		float finalScale = expectedScale;
		// An unchanged y means the top edge is not being dragged, so growth goes downward and is
		// limited by the room below.
		if (bounds.y == y) { // dragging bottom
			finalScale = Math.min(availableHeightScaleToRight, finalScale);
		} else {
			finalScale = Math.min(availableHeightScaleToTop, finalScale);
		}
		if (bounds.x == x) { // dragging right
			finalScale = Math.min(availableWidthScaleToRight, finalScale);
		} else {
			finalScale = Math.min(availableWidthScaleToLeft, finalScale);
		}

		// check if should maximize to fit within boundary
		float maximizeWidthScaleToRight = (float) (boundary.x - bounds.x)
				/ bounds.width - 1;
		// These fractions would stretch the object until its far edge reaches the boundary, e.g. x
		// 0, width 100 and boundary.x 150 give 0.5. They are applied after the parent clamp, so
		// reaching the boundary takes precedence.
		float maximizeHeightScaleToRight = (float) (boundary.y - bounds.y)
				/ bounds.height - 1;
		float maximizeWidthScaleToLeft = (float) (bounds.right() - boundary
				.right())
				/ bounds.width - 1;
		float maximizeHeightScaleToTop = (float) (bounds.bottom() - boundary
				.bottom())
				/ bounds.height - 1;

		float maximizeScale = finalScale;
		if (bounds.y == y) { // dragging bottom
			maximizeScale = Math
					.max(maximizeHeightScaleToRight, maximizeScale);
		} else {
			maximizeScale = Math.max(maximizeHeightScaleToTop, maximizeScale);
		}
		if (bounds.x == x) { // dragging right
			maximizeScale = Math.max(maximizeWidthScaleToRight, maximizeScale);
		} else {
			maximizeScale = Math.max(maximizeWidthScaleToLeft, maximizeScale);
		}

		// Both sides use the same scale, which keeps the ratio up to rounding, e.g. 100 * 1.2 =
		// 120.
		int finalWidth = Math.round(bounds.width * (1 + maximizeScale));
		int finalHeight = Math.round(bounds.height * (1 + maximizeScale));
		int finalX = x;
		int finalY = y;

		// top
		if ((dragDirection & 1) != 0) {
			// Shift y by the height difference so the bottom edge stays where the drag put it.
			finalY = y + (height - finalHeight);
		}
		// left
		if ((dragDirection & 8) != 0) {
			// Shift x by the width difference so the right edge stays where the drag put it.
			finalX = x + (width - finalWidth);
		}

		super.setBounds(finalX, finalY, finalWidth, finalHeight);
	}

	/**
	 * Overriden from the original tracker to constrain the resize of the
	 * annotation inside the parent bounds and boundary.
	 * 
	 * @param x
	 *            the new x
	 * @param y
	 *            the new y
	 * @param width
	 *            the new width
	 * @param height
	 *            the new height
	 */
	@Override
	protected void setBounds(final int x, final int y, final int width,
			final int height) {
		// move
		if ((dragDirection & 2) != 0) {
			// The move flag is checked first, so a move never rescales even when the aspect ratio
			// is kept.
			constrainMove(x, y, width, height);
		} else if (keepAspectRatio) {
			resizeKeepingAspect(x, y, width, height);
		} else {
			resizeWithinBounds(x, y, width, height);
		}
	}

	/**
	 * This performs the actual resize if the aspect ratio need not be
	 * preserved. The location is first constrained within the parent bounds.
	 * Resizing is also not allowed when crossing the boundary so when a drag
	 * operation goes outside or inside the boundary, the location is bumped
	 * back in. When resizing has reached the parent bound or the boundary, it
	 * just stops the height from increasing.
	 */
	private void resizeWithinBounds(final int x, final int y, final int width,
			final int height) {
		int finalX = x;
		int finalY = y;
		int finalWidth = width;
		int finalHeight = height;

		// resize along top
		if ((dragDirection & 1) != 0) {
			// bump it within the parent bounds
			if (finalY < parentBounds.y) {
				finalY = parentBounds.y;
				// After clamping the top, recompute the height from the last applied bottom so the
				// bottom edge stays fixed.
				finalHeight = currentBounds.y + currentBounds.height
						- parentBounds.y;
			}

			// if going below bottom boundary, pull in from bottom
			// boundary
			if (finalY > boundary.bottom()) {
				// Grow the height by the overshoot and pin the top to the boundary bottom, e.g.
				// boundary bottom 200, y 230 and height 50 give y 200 and height 80, with the
				// bottom still at 280.
				finalHeight = finalY - boundary.bottom() + finalHeight;
				finalY = boundary.bottom();
			}

			if ((finalHeight < minimumSize.height)) {
				// Keep the last applied bottom edge and raise the top far enough to give the
				// minimum height.
				finalY = currentBounds.bottom() - minimumSize.height;
				finalHeight = minimumSize.height;
			}
		}

		// resize along bottom
		if ((dragDirection & 4) != 0) {
			// bump it within the parent bounds
			if ((finalY + finalHeight) > parentBounds.bottom()) {
				// The parent clamp runs before the boundary and minimum checks, so a minimum
				// height can still extend past the parent bottom.
				finalHeight = parentBounds.bottom() - finalY;
			}

			// if resizing over the boundary, just stop the height from
			// increasing
			if ((finalY + finalHeight) < boundary.y) {
				finalHeight = boundary.y - finalY;
			}

			if (finalHeight < minimumSize.height) {
				finalHeight = minimumSize.height;
			}
		}

		// resize along right
		if ((dragDirection & 0x10) != 0) {
			// bump it within the parent bounds
			if ((finalX + finalWidth) > parentBounds.right()) {
				finalWidth = parentBounds.right() - finalX;
			}

			// if resizing over the boundary, just stop the width from
			// increasing
			if ((finalX + finalWidth) < boundary.x) {
				finalWidth = boundary.x - finalX;
			}

			if (finalWidth < minimumSize.width) {
				finalWidth = minimumSize.width;
			}
		}

		// resize along left
		if ((dragDirection & 8) != 0) {
			// bump it within the parent bounds
			if (finalX < parentBounds.x) {
				finalX = parentBounds.x;
				// After clamping the left edge, recompute the width from the last applied right
				// edge so that edge stays fixed.
				finalWidth = currentBounds.x + currentBounds.width
						- parentBounds.x;
			}

			// if going beyond right boundary, pull in from boundary
			if (finalX > boundary.right()) {
				finalWidth = finalX - boundary.right() + finalWidth;
				finalX = boundary.right();
			}

			// if resizing below minimum width
			if (finalWidth < minimumSize.width) {
				// Keep the last applied right edge and move the left edge out to give the minimum
				// width.
				finalX = currentBounds.right() - minimumSize.width;
				finalWidth = minimumSize.width;
			}
		}

		super.setBounds(finalX, finalY, finalWidth, finalHeight);
	}
}
