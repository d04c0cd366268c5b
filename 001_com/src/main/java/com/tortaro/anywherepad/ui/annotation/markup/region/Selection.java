/*
 * Holds a selection's start and end points plus an optional clip rectangle. It derives the
 * inclusive bounding box and which point lies higher. The points may come in either order; at
 * equal y the start counts as the top.
 */
package com.tortaro.anywherepad.ui.annotation.markup.region;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class Selection {

	private Point start;
	private Point end;
	private Rectangle bounds;
	private Rectangle clip;

	public Selection(Point start, Point end, Rectangle clip) {
		this.setStart(start);
		this.setEnd(end);
		this.setClip(clip);
	}

	/**
	 * Computed once, on the first call made with both points set, and kept; later setStart or
	 * setEnd calls do not change it.
	 */
	public Rectangle getBounds() {
		if (bounds == null) {
			synchronized (this) {
				if (bounds == null) {
					if (getStart() == null || getEnd() == null) {
						return null;
					}
					bounds = toRectangle(getStart(), getEnd());
				}
			}
		}
		return bounds;
	}

	public boolean isStartBelowEnd() {
		return getStart().y > getEnd().y;
	}

	public boolean isStartAboveEnd() {
		return getStart().y < getEnd().y;
	}

	public boolean isInsideClip() {
		// The x is pinned to clip.x, so only whether the end's y falls inside the clip's vertical
		// range matters.
		return clip != null && clip.contains(new Point(clip.x, getEnd().y));
	}

	public Point topPoint() {
		if (getStart().y <= getEnd().y) {
			return getStart();
		}
		return getEnd();
	}

	public Point bottomPoint() {
		if (getStart().y <= getEnd().y) {
			return getEnd();
		}
		return getStart();
	}

	/**
	 * Inclusive on both ends: (5,8) and (2,3) give x=2, y=3, width 4, height 6.
	 */
	private Rectangle toRectangle(Point start, Point end) {
		final var minX = Math.min(start.x, end.x);
		final var minY = Math.min(start.y, end.y);
		final var maxX = Math.max(start.x, end.x);
		final var maxY = Math.max(start.y, end.y);
		return new Rectangle(minX, minY, maxX - minX + 1, maxY - minY + 1);
	}

	public Point getStart() {
		return start;
	}

	public void setStart(Point start) {
		this.start = start;
	}

	public Point getEnd() {
		return end;
	}

	public void setEnd(Point end) {
		this.end = end;
	}

	public Rectangle getClip() {
		return clip;
	}

	public void setClip(Rectangle clip) {
		this.clip = clip;
	}

}
