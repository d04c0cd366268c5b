/*
 * Describes one laser pointer marker identified by a device id, sized by an image loaded once for
 * the class. FocusInfo supplies the location and event plumbing; this subclass supplies the event
 * ids to use and the marker size. A static helper scrolls the main viewer to the pointer of a
 * given device.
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
     * Loaded at class initialisation; AWT's getWidth and getHeight with a null observer return -1
     * while the size is still unknown, and that value would then stay fixed in the constants
     * below.
     */
    private static final Image LASER_IMG    = UiUtils.getImage("images/laserv4.png");
    private static final int   LASER_WIDTH  = LASER_IMG.getWidth(null);
    private static final int   LASER_HEIGHT = LASER_IMG.getHeight(null);

    private String             deviceId     = null;                                 // the deviceId of the laser pointer

    public LaserPointerInfo(final ViewerEventManager eventManager, final String deviceId) {
        super(eventManager);
        this.deviceId = deviceId;
    }

    private LaserPointerInfo(final LaserPointerInfo laserPointerInfo) {
        super(laserPointerInfo);
        deviceId = laserPointerInfo.deviceId;
    }

    /** {@inheritDoc} */
    @Override
    public int getLocChangeEventId() {
        // These location, X and Y change ids differ from the ones ShareFocusInfo returns.
        return 414;
    }

    /** {@inheritDoc} */
    @Override
    public int getXChangeEventId() {
        return 412;
    }

    /** {@inheritDoc} */
    @Override
    public int getYChangeEventId() {
        return 413;
    }

    /** {@inheritDoc} */
    @Override
    public int getWidth() {
        return LASER_WIDTH;
    }

    /** {@inheritDoc} */
    @Override
    public int getHeight() {
        return LASER_HEIGHT;
    }

    /** {@inheritDoc} */
    @Override
    public LaserPointerInfo clone() {
        return new LaserPointerInfo(this);
    }

    @Override
    public Rectangle getRect() {
        // Built fresh on each call from the current location and the fixed image size, so changing
        // the returned rectangle does not move the pointer.
        return new Rectangle(getLocX(), getLocY(), getWidth(), getHeight());
    }

    public static void scrollToLaserPointerLoc(final ViewerData data, final String deviceId) {
        // Looks up the pointer for deviceId in data, scales its location to screen coordinates
        // with the current zoom scale, and hands that point to the inherited scrollToPoint.
        scrollToPoint(data, ZoomUtils.convertToScreenPoint(data.getLaserPointerInfo(deviceId).getLocation(), data.getZoomScale()));
    }

    /**
     * @return the deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * @param deviceId
     *            the deviceId to set
     */
    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }
}
