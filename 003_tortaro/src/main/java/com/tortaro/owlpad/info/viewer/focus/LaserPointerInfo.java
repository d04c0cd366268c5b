/*
 * Laser pointer marker whose size comes from an image loaded once when the class initialises. It
 * uses event ids 412 to 414. Unlike the base class, its rectangle has its top-left corner at the
 * location instead of being centred there. The static helper zooms the pointer's location into
 * screen coordinates and scrolls the main viewer to that point.
 */
package com.tortaro.owlpad.info.viewer.focus;

import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;

import java.awt.Image;
import java.awt.Rectangle;

public class LaserPointerInfo extends FocusInfo {

	/**
	 * The width and height are read with a null observer. AWT returns -1 for a dimension that is
	 * not yet known, so the image must be fully loaded at this point.
	 */
	private static final Image LASER_IMG = UiUtils
			.getImage("images/laser.png");
	private static final int LASER_WIDTH = LASER_IMG.getWidth(null);
	private static final int LASER_HEIGHT = LASER_IMG.getHeight(null);

	public LaserPointerInfo(ViewerEventManager eventManager) {
		super(eventManager);
	}

	private LaserPointerInfo(LaserPointerInfo info) {
		super(info);
	}

	@Override
	public int getLocChangeEventId() {
		return 414;
	}

	@Override
	public int getXChangeEventId() {
		return 412;
	}

	@Override
	public int getYChangeEventId() {
		return 413;
	}

	@Override
	public int getWidth() {
		return LASER_WIDTH;
	}

	@Override
	public int getHeight() {
		return LASER_HEIGHT;
	}

	@Override
	public LaserPointerInfo clone() {
		return new LaserPointerInfo(this);
	}

	@Override
	public Rectangle getRect() {
		return new Rectangle(getLocX(), getLocY(), getWidth(), getHeight());
	}

	public static void scrollToLaserPointerLoc(ViewerData data) {
		scrollToPoint(
				data,
				ZoomUtils.convertToScreenPoint(data.getLaserPointerInfo()
						.getLocation(), data.getZoomScale()));
	}

}
