package com.tortaro.anywherepad.ui.resize;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * This class tracks mouse location of the current drag operation on the object.
 * Users of this class need only override the setBounds method to apply the new
 * location to the object.
 * 
 * Drag direction flags: 1 top, 2 move, 4 bottom, 8 left, 0x10 right.
 */
public class BaseDragTracker implements DragBounds {

	/** The current drag position. */
	protected final Point location = new Point();

	/** The offset to apply to the current drag position. */
	protected final Point offset = new Point();

	/** The initial bounds of the object when it is selected. */
	protected final Rectangle initialBounds = new Rectangle();

	/** The current bounds of the object. */
	protected final Rectangle currentBounds = new Rectangle();

	/** The drag position. */
	protected int dragDirection;

	@Override
	public void setBounds(final Rectangle bounds, final Point start,
			final int direction) {
		// none of top, move, bottom, left or right
		if ((direction & 0x1f) == 0) {
			// 0x1f covers all five flags, so at least one of top, move, bottom, left or right is
			// required.
			throw new IllegalArgumentException("Invalid drag position.");
		}

		initialBounds.setBounds(bounds);
		currentBounds.setBounds(initialBounds);
		dragDirection = direction;
		// The offset is the distance from the grab point to the dragged edge, so the edge keeps
		// its place relative to the pointer. For example, x 100, width 50 and a start at 148 with
		// the right flag give an offset of 2, so a pointer at 200 puts the edge at 202.
		offset.x = bounds.x - start.x;
		offset.y = bounds.y - start.y;

		// right
		if ((direction & 0x10) != 0) {
			offset.x = bounds.x + bounds.width - start.x;
		}

		// bottom
		if ((direction & 4) != 0) {
			offset.y = bounds.y + bounds.height - start.y;
		}
	}

	@Override
	public final void setSize(final int xLoc, final int yLoc) {
		location.x = xLoc;
		location.y = yLoc;
		location.translate(offset);
		int finalX = currentBounds.x;
		int finalY = currentBounds.y;
		int finalWidth = currentBounds.width;
		int finalHeight = currentBounds.height;

		// move instead of resize
		if (dragDirection == 2) {
			// Only the plain move flag takes this path. A move flag combined with edge flags goes
			// through the resize code below.
			setBounds(location.x, location.y, finalWidth, finalHeight);
			return;
		}

		// resize
		// top
		if ((dragDirection & 1) != 0) {
			finalY = location.y;
			// Top and left drags measure from the opposite edge at drag start, so that edge stays
			// fixed. Bottom and right drags measure from the current top-left.
			finalHeight = initialBounds.bottom() - location.y;
		}
		// right
		if ((dragDirection & 0x10) != 0) {
			finalWidth = location.x - currentBounds.x;
		}
		// left
		if ((dragDirection & 8) != 0) {
			finalX = location.x;
			finalWidth = initialBounds.right() - location.x;
		}
		// bottom
		if ((dragDirection & 4) != 0) {
			finalHeight = location.y - currentBounds.y;
		}

		// This dispatches to the subclass override, which applies the constraints.
		setBounds(finalX, finalY, finalWidth, finalHeight);
	}

	/**
	 * Sets the bounds. Subclasses can override to apply any constraints as
	 * necessary.
	 * 
	 * @param x
	 *            the x to apply
	 * @param y
	 *            the y to apply
	 * @param width
	 *            the width to apply
	 * @param height
	 *            the height to apply
	 */
	protected void setBounds(final int x, final int y, final int width,
			final int height) {
		currentBounds.x = x;
		currentBounds.y = y;
		currentBounds.width = width;
		currentBounds.height = height;
	}

	@Override
	public Rectangle getBounds() {
		return currentBounds;
	}
}
