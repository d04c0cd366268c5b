/*
 * Resends the laser dot on a timer while active, but only when the pointer has not moved since the
 * previous tick, so a held still pointer keeps being reported. The listener writes lastLocation,
 * and each tick compares it with a snapshot taken at the end of the tick before.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.laser.renderer;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.ui.screen.viewer.annot.laser.PadPageLaserPointerController;
import com.tortaro.owlpad.ui.screen.viewer.annot.laser.response.PadLaserPointerResponseListener;
import com.tortaro.owlpad.utils.OwlPadMiscUtils;

import java.awt.Point;

public class LaserContinuousThread extends Thread {

	/**
	 * Milliseconds slept before each check.
	 */
	protected static final long LASER_INVERVAL = 300;
	private PadPageLaserPointerController padPageLaserPointerLayer;
	private Point originalLocation;
	private Point lastLocation;
	private boolean isActive;

	public LaserContinuousThread(PadPageLaserPointerController padPageLaserPointerLayer, Point laserPoint) {
		this.padPageLaserPointerLayer = padPageLaserPointerLayer;
		this.originalLocation = laserPoint;
		this.lastLocation = laserPoint;
	}

	@Override
	public void run() {
		// Repeats the send in a loop while active.
		do {
			doContinuousSend();
		} while (isActive);
	}

	private void doContinuousSend() {
		try {
			Thread.sleep(LASER_INVERVAL);
		} catch (InterruptedException e) {
		}
		// Example: the press sets both points to (10,20), so after 300 ms a send occurs; a drag to
		// (15,20) in the next interval skips that send and moves the snapshot, and resends resume
		// once the point stays put. The isActive check prevents a send after stopping has woken
		// the sleep.
		if (lastLocation.equals(originalLocation) && isActive) {
			OutgoingClientConnection.getClient().sendLaserDotMessage(padPageLaserPointerLayer.getData().getConvertedLocalPageNo(), OwlPadMiscUtils.getSecondsSinceMarker(), lastLocation.getX(), lastLocation.getY(), padPageLaserPointerLayer.getData()
					.getZoomScale() / PadLaserPointerResponseListener.IPAD_RES_WIDTH);
		}
		this.originalLocation = this.lastLocation;
	}

	public void setLastLocation(Point lastLocation) {
		this.lastLocation = lastLocation;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
}
