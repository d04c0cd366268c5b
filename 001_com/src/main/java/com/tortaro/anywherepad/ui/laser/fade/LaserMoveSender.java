/*
 * Periodically turns the local laser position into queued pointer updates. Each pass sleeps 300
 * ms, then, if the point set through setPoint still equals the point seen on the previous pass and
 * the sender is active, builds a PageMetrics for the current page, position, zoom ratio, time and
 * user and enqueues it on LaserPointQueue. setPoint and setActive are called from other threads;
 * the loop ends once active is false.
 */
package com.tortaro.anywherepad.ui.laser.fade;

import com.tortaro.anywherepad.layout.PageMetrics;
import com.tortaro.anywherepad.ui.laser.LaserManager;
import com.tortaro.anywherepad.ui.laser.LaserPointQueue;
import com.tortaro.util.MiscUtils;

import org.eclipse.draw2d.geometry.Point;

public class LaserMoveSender extends Thread {

	private LaserManager tool;
	private Point lastPoint;
	private Point currentPoint;
	private volatile boolean active;

	protected static final long DELAY_MS = 300;

	public LaserMoveSender(LaserManager tool, Point initial) {
		this.tool = tool;
		lastPoint = initial;
		currentPoint = initial;
	}

	@Override
	public void run() {
		// active starts false, so unless setActive(true) came before start, this single pass
		// enqueues nothing and run returns.
		sendUpdate();
		while (active) {
			sendUpdate();
		}
	}

	private void sendUpdate() {
		try {
			// An interrupt only shortens the wait; the loop is stopped solely through
			// setActive(false).
			Thread.sleep(DELAY_MS);
		} catch (InterruptedException e) {
			//nothing
		}
		final float docZoom = tool.getDocument().getZoom();
		final int viewerId = tool.getDocument().getDisplayConfig().getResolution();
		// Sends only when the point stayed put for a whole delay; a moving pointer sends nothing
		// until it rests.
		if (currentPoint.equals(lastPoint) && active) {
			final int pageIndex = tool.getDocument().getCurrentPage();
			final double currentX = currentPoint.x;
			final double currentY = currentPoint.y;
			// Zoom divided by the display resolution value, e.g. zoom 2.0 with resolution 2 gives
			// 1.0.
			final double targetZoom = docZoom / viewerId;
			final double startTime = MiscUtils.secondsSinceEpoch2001();
			final String userId = tool.getDocument().getCurrentUser().getUserId();
			final String userName = tool.getDocument().getCurrentUser().getUserName();
			PageMetrics data = new PageMetrics(pageIndex, currentX, currentY, targetZoom, startTime, userId, userName);
			
			data.setLabel(tool.getDocument().getPageLabel(pageIndex));
			LaserPointQueue.enqueue(data);
		}
		lastPoint = currentPoint;
	}
	

	public void setPoint(Point point) {
		currentPoint = point;
	}

	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
}
