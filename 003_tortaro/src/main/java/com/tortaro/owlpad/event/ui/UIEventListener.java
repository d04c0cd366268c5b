/*
 * Callbacks for size and location changes of the main and side viewer and viewport, one for each
 * UIEvent type code; each gets the event's x, y, width and height.
 */
package com.tortaro.owlpad.event.ui;

import com.tortaro.owlpad.event.PadEventListener;

public interface UIEventListener extends PadEventListener {
	public void onMainViewerSizeChange(UIEvent e);
	public void onMainViewerVisibleLocationChange(UIEvent e);
	public void onMainViewportSizeChange(UIEvent e);
	public void onMainViewportLocationOnScreenChange(UIEvent e);
	public void onSideViewerSizeChange(UIEvent e);
	public void onSideViewerVisibleLocationChange(UIEvent e);
	public void onSideViewportSizeChange(UIEvent e);
	public void onSideViewportLocationOnScreenChange(UIEvent e);
}
