/*
 * Holds laser points in one static thread-safe queue that LaserPointSender drains in batches of up
 * to 30. enqueue copies page, left, top, right and bottom of a PageMetrics into a LaserPoint as
 * page, x, y, scale and timestamp.
 */
package com.tortaro.anywherepad.ui.laser;

import java.math.BigDecimal;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.tortaro.anywherepad.layout.PageMetrics;

public class LaserPointQueue {
	private static final Queue<LaserPoint> queue = new ConcurrentLinkedQueue<LaserPoint>();

	public static final Queue<LaserPoint> getQueue() {
		return queue;
	}
	
	public static synchronized void enqueue(PageMetrics pm){
		LaserPoint lp = new LaserPoint();
		lp.setPage(pm.getPageIndex());
		// toPlainString avoids exponent form, e.g. 7.0E8 becomes 700000000.
		lp.setTimestamp(BigDecimal.valueOf(pm.getBottom()).toPlainString());
		lp.setX(pm.getLeft());
		lp.setY(pm.getTop());
		lp.setScale(pm.getRight());
		
		LaserPointQueue.getQueue().add(lp);
	}
}
