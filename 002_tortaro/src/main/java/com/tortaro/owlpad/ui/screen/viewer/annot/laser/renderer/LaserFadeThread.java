/*
 * Fades the laser dot after the mouse is released or leaves. It waits 300 ms, sets 80% opacity,
 * waits 150 ms and repaints, then sets 40%, waits 150 ms and repaints again. Finally it clears the
 * location and removes the pointer. An interrupt during any sleep ends the fade there, leaving the
 * opacity and location as they were.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.laser.renderer;

import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.annot.laser.PadPageLaserPointerController;

public class LaserFadeThread extends Thread {

	private static final int START_SLEEP_TIME = 300;
	private static final int FADE_SLEEP_TIME = 150;

	private PadPageLaserPointerController layer;
	private PadLaserPointerRenderer renderer;

	public LaserFadeThread(PadPageLaserPointerController layer, PadLaserPointerRenderer renderer) {
		super("LASER FADE");
		this.layer = layer;
		this.renderer = renderer;
	}

	@Override
	public void run() {
		// Fades the pointer keyed by a null device id.
		fade(null);
	}

	public void fade(String deviceId) {
		try {
			Thread.sleep(START_SLEEP_TIME);
			renderer.setComposite(deviceId, PadLaserPointerRenderer.EIGHTY_OPAQUE);
			Thread.sleep(FADE_SLEEP_TIME);
			ViewerData data = SWTUtils.getViewer().getData();
			// The repaint target is the controller's page number converted through the viewer
			// data.
			layer.repaint(data.convertReceivedPageNo(layer.getPageNo()));
			renderer.setComposite(deviceId, PadLaserPointerRenderer.FORTY_OPAQUE);
			Thread.sleep(FADE_SLEEP_TIME);
			layer.repaint(data.convertReceivedPageNo(layer.getPageNo()));
			renderer.setLaserPointLocation(deviceId, null);
			renderer.hideLaserForDevice(deviceId);
		} catch (InterruptedException e) {
		}
	}

}
