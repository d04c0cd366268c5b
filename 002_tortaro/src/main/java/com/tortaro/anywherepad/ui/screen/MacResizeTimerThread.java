/*
 * Delays a resize of the viewer's AWT frame until no interrupt has arrived for roughly 100 ms,
 * then applies it on the UI thread through SWTUtils.execute. The size to apply can be changed
 * through setBounds while the thread is waiting. On macOS the frame takes that rectangle's width
 * and height; elsewhere it keeps its current size at its current screen position. After a further
 * 50 ms pause the frame is invalidated.
 */
package com.tortaro.anywherepad.ui.screen;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.awt.Dimension;
import java.awt.Frame;

import org.eclipse.swt.graphics.Rectangle;

public class MacResizeTimerThread extends Thread {

	protected static final int END_TIMER = 100;
	private static final int delay = 10;
	private Frame viewerFrame;
	private Rectangle rectangle;

	public MacResizeTimerThread(Frame viewerFrame, Rectangle rectangle) {
		this.viewerFrame = viewerFrame;
		this.rectangle = rectangle;
	}

	public void setBounds(Rectangle bounds) {
		this.rectangle = bounds;
	}

	@Override
	public void run() {
		// an interrupt restarts the wait
		for (int currentTime = 0; currentTime < END_TIMER; currentTime = currentTime + delay) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				// After this reset the loop update adds 10, so nine more 10 ms sleeps follow,
				// about 90 ms, before the resize.
				currentTime = 0;
			}
		}
		doResize();
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// This is in finally, so the frame is invalidated even if the 50 ms pause is
			// interrupted.
			viewerFrame.invalidate();
		}
	}

	private void doResize() {
		SWTUtils.execute(new Runnable() {

			@Override
			public void run() {
				// The frame is looked up again on the UI thread, replacing the one given to the
				// constructor.
				viewerFrame = SWTUtils.getViewerFrame();
				//Checks whether the application is running on MAC operating system
				//If the OS is MAC, required dimensions have to be set additionally.
				if (AnywherePadEngine.isMac()) {
					viewerFrame.setBounds(viewerFrame.getLocationOnScreen().x, viewerFrame.getLocationOnScreen().y,
												rectangle.width, rectangle.height);
					viewerFrame.setVisible(true);
				} else {
					Dimension dimension =  viewerFrame.getSize();
					viewerFrame.setBounds(viewerFrame.getLocationOnScreen().x, viewerFrame.getLocationOnScreen().y,
							dimension.width, dimension.height);
				}

			}
		}, true);

	}
}
