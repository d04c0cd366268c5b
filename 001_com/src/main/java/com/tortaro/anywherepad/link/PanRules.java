package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.sharing.Direction;

import org.eclipse.draw2d.geometry.Point;

/**
 * The rules PanController applies to a pan gesture on the main viewer: whether a drag may move the
 * pressed page, and which page a flick goes to.
 */
public class PanRules {

	/** ViewportControl.getLayoutMode of a page that is zoomed (neither fit width nor fit page). */
	private static final int FREE_LAYOUT = 2;

	/**
	 * A zoomed page pans in every direction. In fit-page and fit-width layouts the pages move only
	 * vertically, so a gesture whose first move is mostly sideways is not applied.
	 */
	public boolean isDragAllowed(int layoutMode, Point start, Point current) {
		if (layoutMode == FREE_LAYOUT) {
			return true;
		}
		return Math.abs(current.y - start.y) >= Math.abs(current.x - start.x);
	}

	/**
	 * A flick upwards goes to the next page (DOWN), a flick downwards to the previous one (UP). The
	 * classification is PageViewer.classifyPage's: 4 for a page whose top is below the viewport top,
	 * 1 for one above it, 0 when aligned. A page below the top only goes back (UP) and a page above
	 * it only forwards (DOWN); a flick against that leaves the page where it is (NONE).
	 */
	public Direction resolveDirection(int classification, Point first, Point last) {
		int deltaY = last.y - first.y;
		if (deltaY == 0) {
			return Direction.NONE;
		}
		Direction flick = deltaY < 0 ? Direction.DOWN : Direction.UP;
		if (classification == 4 && flick != Direction.UP) {
			return Direction.NONE;
		}
		if (classification == 1 && flick != Direction.DOWN) {
			return Direction.NONE;
		}
		return flick;
	}
}
