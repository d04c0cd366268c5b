/*
 * Runs forever on the single thread started by LaserPointerListener, draining its pending slot.
 * For each pending listener it copies the event coordinates, redraws the pointer when the event is
 * on the document's current page, and updates the per-label fade bookkeeping. With nothing pending
 * it waits on the shared lock until notified; an interrupt ends the loop for good.
 */
package com.tortaro.anywherepad.ui.laser.pointer;

import com.tortaro.anywherepad.layout.PageMetrics;
import com.tortaro.anywherepad.ui.laser.LaserManager;
import com.tortaro.anywherepad.ui.laser.fade.LaserAnnotationRenderer;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.awt.Point;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.LoggerFactory;

class LaserPointerRepainter implements Runnable {

	
	/**
	 * Coordinates of the latest processed event, truncated to int; -1 until the first event.
	 */
	private int x = -1;

	private int y = -1;
	
	@Override
	public void run() {
		while (true) {

			final LaserPointerListener listener = LaserPointerListener.pending;
			if (listener != null) {
				// Cleared before processing, so an event stored meanwhile is handled on the next pass.
				LaserPointerListener.pending = null;
				final PageMetrics pointer = listener.currentPointer;
				// The cast truncates toward zero, so a left of 12.9 becomes 12.
				x = (int) pointer.getLeft();
				y = (int) pointer.getTop();
				process(listener);
			} else {
				try {
					LoggerFactory.getLogger(getClass()).info("Laser pointer repainting thread is sleeping");
					synchronized (LaserPointerListener.lock) {
						// Checked again under the lock so a notify sent after the unlocked check
						// but before wait is not missed.
						if (LaserPointerListener.pending == null) {
							LaserPointerListener.lock.wait();
						}
					}
					LoggerFactory.getLogger(getClass()).info("Laser pointer repainting thread has been awakened");
				} catch (InterruptedException e) {
					// if this is interrupted - stop iterating
					LoggerFactory.getLogger(getClass()).error("Laser pointer repainting thread interrupted; laser pointers will no longer be rendered.");
					break;
				}
			}
		}
	}

	private void process(LaserPointerListener parent) {
		DocumentViewerData document = parent.document;
		PageMetrics pointer = parent.currentPointer;
		Point pointerPosition = new Point(x, y);
		LaserAnnotationRenderer laserAnnotationRenderer = parent.renderer;
		LaserManager laserTool = parent.tool;
		// Events on other pages are not drawn but still refresh the fade timing below.
		if (pointer.getPageIndex() == document.getCurrentPage()) {
			renderPointer(document, pointer, pointerPosition, laserAnnotationRenderer, laserTool);
		}
		checkFade(parent, pointer);
	}
	
	/**
	 * Resets the target and restores full alpha, switches the tool to the current page, and only
	 * then moves the pointer when the label is not blank.
	 */
	private void renderPointer(DocumentViewerData document, PageMetrics pointer, Point pointerPosition, LaserAnnotationRenderer laserAnnotationRenderer, LaserManager laserTool) {
		String userId = pointer.getLabel();
		laserAnnotationRenderer.resetPointer(userId, pointer);
		laserTool.changePage(document.getCurrentPage());
		if (!StringUtils.isBlank(userId)) {
			laserAnnotationRenderer.setPointer(userId, pointer);
		}
		
	}
	
	/**
	 * Laser Pointer fading process
	 * @param parent
	 * @param pointer
	 */
	private void checkFade(LaserPointerListener parent, PageMetrics pointer) {
		// A new checker starts when there is no timestamp, the last fade finished (-1), or the
		// checker is already fading; a timestamp exists only after startFadeChecker stored a
		// checker, so checker is non-null when needed. Otherwise the running checker sees the
		// refreshed time: events at 1000 and 1500 ms keep one checker, which fades after about
		// 2250 ms.
		Long thisUpdate = parent.lastUpdate.get(pointer.getLabel());
		FadeChecker checker = parent.fadeThreads.get(pointer.getLabel());
		if(thisUpdate == null || thisUpdate == -1 || checker.fading){
			parent.startFadeChecker(pointer.getLabel());
		}
		parent.lastUpdate.put(pointer.getLabel(), System.currentTimeMillis());
	}
}
