/*
 * Abstract marker whose position is kept as two ints, with -1 meaning unset. Subclasses supply the
 * marker's size and the event ids for each kind of change. setLocX and setLocY each fire their own
 * axis event, while setLocation updates both axes and fires a single location event carrying
 * Points. The static helpers scroll the main viewer so that a marker rectangle comes into view.
 * Each scroll is set as an application transition, and the mode is reset to NOT_IN_TRANSITION
 * afterwards.
 */
package com.tortaro.owlpad.info.viewer.focus;

import com.tortaro.owlpad.info.viewer.TransitionMode;
import com.tortaro.owlpad.info.viewer.ViewerInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public abstract class FocusInfo extends ViewerInfo implements Cloneable {

	/**
	 * Both coordinates start at -1, which getLocation treats as no location.
	 */
	private int locX;
	private int locY;

	public FocusInfo(ViewerEventManager eventManager) {
		super(eventManager);
		this.locX = -1;
		this.locY = -1;
	}

	protected FocusInfo(FocusInfo info) {
		super(null);
		this.locX = info.locX;
		this.locY = info.locY;
	}

	public int getLocX() {
		return locX;
	}

	public void setLocX(int x) {
		int old = locX;
		this.locX = x;
		fireViewerDataEvent(getXChangeEventId(), old, this.locX);
	}

	public int getLocY() {
		return locY;
	}

	public void setLocY(int y) {
		int old = this.locY;
		this.locY = y;
		fireViewerDataEvent(getYChangeEventId(), old, this.locY);
	}

	public Point getLocation() {
		// If either coordinate is negative the location counts as unset, so a real negative
		// coordinate also reads as null.
		if (locX < 0 || locY < 0) {
			return null;
		}
		return new Point(locX, locY);
	}

	public void setLocation(int x, int y) {
		setLocation(new Point(x, y));
	}

	public void setLocation(Point loc) {
		Point old = getLocation();
		boolean newLocNull = (loc == null);
		// A null location stores -1 in both axes, and the event carries null as its new value.
		this.locX = newLocNull ? -1 : loc.x;
		this.locY = newLocNull ? -1 : loc.y;
		fireViewerDataEvent(getLocChangeEventId(), old, loc);
	}

	public Dimension getSize() {
		return new Dimension(getWidth(), getHeight());
	}

	public Rectangle getRect() {
		// The rectangle is centred on the location. For example, a location of (100,50) with size
		// 20x10 gives (90,45,20,10).
		return new Rectangle(locX - getWidth() / 2, locY - getHeight() / 2,
				getWidth(), getHeight());
	}

	/**
	 * visibleRect is moved in place. focusImgRect is in image coordinates and is zoomed before the
	 * containment test.
	 */
	public static void scrollToLoc(ViewerData data, Rectangle visibleRect,
			Rectangle focusImgRect) {
		Rectangle zoomedFocusImgRect = ZoomUtils.convertToScreenRect(
				focusImgRect, data.getZoomScale());
		if (!visibleRect.contains(zoomedFocusImgRect)) {
			int dx = 0;
			int dy = 0;
			// Shifts the view so its bottom-right corner meets the marker's bottom-right corner.
			// For example, visible (0,0,800,600) and marker (900,700,20,20) give dx=120 and
			// dy=120.
			dx += zoomedFocusImgRect.x + zoomedFocusImgRect.width
					- (visibleRect.x + visibleRect.width);
			dy += zoomedFocusImgRect.y + zoomedFocusImgRect.height
					- (visibleRect.y + visibleRect.height);
			visibleRect.translate(dx, dy);
			scrollToPoint(data, visibleRect.getLocation());
		}
	}

	public static void scrollToPoint(ViewerData data, Point point) {
		data.setTransitionMode(TransitionMode.DOING_GO_TO_PAGE_BY_APPLICATION);
		data.getMainViewerInfo().setViewerScrollToPointLocation(point);
		data.setTransitionMode(TransitionMode.NOT_IN_TRANSITION);
	}

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract int getLocChangeEventId();

	public abstract int getXChangeEventId();

	public abstract int getYChangeEventId();

}
