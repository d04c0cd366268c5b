/*
 * Positions a draw2d figure inside its parent. The first time relocate sees the figure visible, it
 * pins the figure to one of three corners, inset by twice the theme's presenter window margin.
 * After that, each parent resize moves the figure so it keeps the same fractional position within
 * the area it can occupy. relocate hands off to updateLocation, which keeps a copy of the parent's
 * bounds in lastParentBounds. That stored size decides between doing nothing (same size), placing
 * at a corner (no earlier size) or scaling the position.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.config.Theme;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

public class AnchoredLocator implements Locator {
	/**
	 * Inset from the parent's edges used both for corner placement and as the border of the scaled
	 * active area.
	 */
	private static final int margin = Theme.presenterWindowMargin * 2;

	public static final int BOTTOM_LEFT = 1;
	public static final int BOTTOM_RIGHT = 2;
	public static final int TOP_RIGHT = 3;

	/**
	 * One of the three constants below; any other value makes placeFigure leave the bounds alone,
	 * yet the parent size is still recorded.
	 */
	private int position;
	/**
	 * Null until the first visible relocate; afterwards it holds the parent size the current
	 * position was computed against.
	 */
	private Rectangle lastParentBounds;

	public AnchoredLocator(int position) {
		this.position = position;
	}

	@Override
	public void relocate(IFigure target) {
		updateLocation(target);
	}

	private void updateLocation(IFigure target) {
		// Hidden figures are skipped without recording a size, so the first visible relocate still
		// gets a corner placement.
		if (!target.isVisible()) {
			return;
		}
		Rectangle parentBounds = target.getParent().getBounds();
		// Only width and height are compared, so a parent that moves without resizing leaves the
		// figure where it is.
		if (sameSize(parentBounds, lastParentBounds)) {
			return;
		} else if (lastParentBounds == null) {
			placeFigure(target, parentBounds);
		} else {
			scaleRelocate(target, parentBounds);
		}
		// A copy is stored so later changes to the parent's own rectangle object cannot alter the
		// remembered size.
		lastParentBounds = new Rectangle(parentBounds);
	}

	private void placeFigure(IFigure target, Rectangle parentBounds) {
		// first placement: anchor the figure to the configured corner
		if (position == BOTTOM_LEFT) {
			target.setBounds(bottomLeftBounds(target, parentBounds));
		} else if (position == BOTTOM_RIGHT) {
			target.setBounds(bottomRightBounds(target, parentBounds));
		} else if (position == TOP_RIGHT) {
			target.setBounds(topRightBounds(target, parentBounds));
		}
	}

	private Rectangle bottomRightBounds(IFigure target, Rectangle parentBounds) {
		Rectangle bounds = target.getBounds();
		// Example: parent 800 wide, figure 100 wide, margin 20 gives x = 800 - 120 = 680.
		int x = parentBounds.width - (bounds.width + margin);
		int y = parentBounds.height - (bounds.height + margin);
		return new Rectangle(x, y, bounds.width, bounds.height);
	}

	private Rectangle bottomLeftBounds(IFigure target, Rectangle parentBounds) {
		Rectangle bounds = target.getBounds();
		int x = margin;
		int y = parentBounds.height - (bounds.height + margin);
		return new Rectangle(x, y, bounds.width, bounds.height);
	}

	private Rectangle topRightBounds(IFigure target, Rectangle parentBounds) {
		Rectangle bounds = target.getBounds();
		int x = parentBounds.width - (bounds.width + margin);
		int y = margin;
		return new Rectangle(x, y, bounds.width, bounds.height);
	}

	/**
	 * The active area is the range the figure's top-left corner may take: parent size minus figure
	 * size minus margin on both sides. With old width 800, figure 100 and margin 20, the area is
	 * 660, and x = 350 gives (350 - 20) / 660 = 0.5. With a new width of 1000, the area is 860, so
	 * newX = 430 + 20 = 450.
	 */
	private void scaleRelocate(IFigure target, Rectangle parentBounds) {
		Rectangle bounds = target.getBounds();
		Dimension activearea = lastParentBounds.getSize();
		activearea.shrink(bounds.width, bounds.height);
		activearea.shrink(margin * 2, margin * 2);
		Dimension newActiveArea = parentBounds.getSize();
		newActiveArea.shrink(bounds.width, bounds.height);
		newActiveArea.shrink(margin * 2, margin * 2);
		Rectangle percentLoc = bounds.getCopy();
		percentLoc.translate(-margin, -margin);
		float percentX = 1.0f * percentLoc.x / activearea.width;
		float percentY = 1.0f * percentLoc.y / activearea.height;
		int newX = Math.round(newActiveArea.width * percentX) + margin;
		int newY = Math.round(newActiveArea.height * percentY) + margin;
		// Only the lower edges are clamped to the margin; the far edges are not checked here.
		if (newX < margin)
			newX = margin;
		if (newY < margin)
			newY = margin;
		target.setBounds(new Rectangle(newX, newY, bounds.width, bounds.height));
	}

	/**
	 * A null on either side yields false, so the first visible relocate goes on to corner
	 * placement.
	 */
	private boolean sameSize(Rectangle parentBounds, Rectangle lastBounds) {
		if (parentBounds == null || lastBounds == null) {
			return false;
		}
		return parentBounds.width == lastBounds.width && parentBounds.height == lastBounds.height;
	}
}
