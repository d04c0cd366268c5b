/*
 * Turns mouse input on the main page view into laser pointer updates. A press or drag moves the
 * local dot and scrolls to it. It also sends a laser dot message with the local page number, a
 * timestamp, the coordinates and the zoom scale divided by IPAD_RES_WIDTH. A press also starts a
 * LaserContinuousThread that keeps resending while the pointer is held still, and drags give that
 * thread the latest point. Release or exit clears the dot, starts a LaserFadeThread and stops the
 * continuous thread. At most one thread of each kind is referenced at a time.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.laser;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.ui.screen.viewer.annot.laser.renderer.LaserContinuousThread;
import com.tortaro.owlpad.ui.screen.viewer.annot.laser.renderer.LaserFadeThread;
import com.tortaro.owlpad.ui.screen.viewer.annot.laser.renderer.PadLaserPointerRenderer;
import com.tortaro.owlpad.ui.screen.viewer.annot.laser.response.PadLaserPointerResponseListener;
import com.tortaro.owlpad.ui.screen.viewer.main.MainPageView;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseAdapter;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomedMouseEvent;
import com.tortaro.owlpad.utils.OwlPadMiscUtils;

import java.awt.Point;

public class LaserPointerMouseListener extends ZoomedMouseAdapter {

	private PadPageLaserPointerController padPageLaserPointerLayer;

	private PadLaserPointerRenderer laserPointerRenderer;

	/**
	 * Set on exit and cleared on enter; while set, presses and drags are ignored even when laser
	 * mode and sharing are on.
	 */
	private boolean hasExited;
	private LaserFadeThread laserFadeThread;

	private LaserContinuousThread laserContinuousThread;

	public LaserPointerMouseListener(PadPageLaserPointerController padPageLaserPointerLayer, PadLaserPointerRenderer laserPointerRenderer) {
		this.padPageLaserPointerLayer = padPageLaserPointerLayer;
		this.laserPointerRenderer = laserPointerRenderer;
		this.hasExited = false;
	}

	@Override
	public void mouseDragged(ZoomedMouseEvent e) {

		// Interrupting the fade makes it return at its current sleep, so it cannot hide a pointer
		// that this drag is moving again.
		if (laserFadeThread != null) {
			laserFadeThread.interrupt();
			laserFadeThread = null;
		}

		boolean canLaser = !hasExited && canFocusLaser((MainPageView) e.getMouseEvent().getSource());

		if (canLaser) {
			Point location = e.getPoint();
			laserPointerRenderer.panToPoint(getDeviceId(), location);
			laserPointerRenderer.setLaserPointLocation(getDeviceId(), location);

			// The thread exists only after a press; updating its point tells it the pointer moved,
			// so it skips its next resend.
			if (laserContinuousThread != null) {
				laserContinuousThread.setLastLocation(location);
			}
			OutgoingClientConnection.getClient().sendLaserDotMessage(padPageLaserPointerLayer.getData().getConvertedLocalPageNo(), OwlPadMiscUtils.getSecondsSinceMarker(), location.getX(), location.getY(), padPageLaserPointerLayer.getData().getZoomScale()
					/ PadLaserPointerResponseListener.IPAD_RES_WIDTH);
		}

	}

	@Override
	public void mousePressed(ZoomedMouseEvent e) {

		if (laserFadeThread != null) {
			laserFadeThread.interrupt();
			laserFadeThread = null;
		}

		boolean canLaser = !hasExited && canFocusLaser((MainPageView) e.getMouseEvent().getSource());

		if (canLaser) {
			Point location = e.getPoint();
			laserPointerRenderer.panToPoint(getDeviceId(), location);
			laserPointerRenderer.setLaserPointLocation(getDeviceId(), location);

			// Repaints the page that the viewer data maps from the speaker's page number, the same
			// page the renderer draws pointers on.
			int pageNo = padPageLaserPointerLayer.getData().getConvertedSpeakerPageNo();
			padPageLaserPointerLayer.repaint(pageNo);

			OutgoingClientConnection.getClient().sendLaserDotMessage(padPageLaserPointerLayer.getData().getConvertedLocalPageNo(), OwlPadMiscUtils.getSecondsSinceMarker(), location.getX(), location.getY(), padPageLaserPointerLayer.getData().getZoomScale()
					/ PadLaserPointerResponseListener.IPAD_RES_WIDTH);
			// Replaces any running continuous thread with a new one anchored at the press point.
			startLaserPointerThread(location);
		}

	}

	@Override
	public void mouseReleased(ZoomedMouseEvent e) {
		super.mouseReleased(e);

		// Release is handled like exit but leaves hasExited unchanged, so later presses still
		// work.
		onMouseDone(e, "LASER_RELEASED");
	}

	@Override
	public void mouseExited(ZoomedMouseEvent e) {
		hasExited = true;
		onMouseDone(e, "LASER_EXIT");
	}

	private void onMouseDone(ZoomedMouseEvent e, String name) {
		if (laserFadeThread != null) {
			laserFadeThread.interrupt();
			laserFadeThread = null;
		}
		// The dot is cleared and a fade thread named after the event starts only when laser mode
		// and sharing are both on; the continuous thread is stopped in either case.
		if (canFocusLaser((MainPageView) e.getMouseEvent().getSource())) {
			laserPointerRenderer.setLaserPointLocation(getDeviceId(), null);
			laserFadeThread = new LaserFadeThread(padPageLaserPointerLayer, laserPointerRenderer);
			laserFadeThread.setName(name);
			laserFadeThread.start();
		}
		stopLaserPointerThread();
	}

	private void startLaserPointerThread(Point location) {
		// Stopping first keeps a single continuous sender even if a press arrives without a
		// release.
		stopLaserPointerThread();
		laserContinuousThread = new LaserContinuousThread(padPageLaserPointerLayer, location);
		laserContinuousThread.setActive(true);
		laserContinuousThread.setName("LASER_CONTINUOUS_THREAD");
		laserContinuousThread.start();
	}

	private void stopLaserPointerThread() {
		if (laserContinuousThread != null) {
			// Clearing the flag ends its loop after the current pass, and the interrupt cuts short
			// its sleep.
			laserContinuousThread.setActive(false);
			laserContinuousThread.interrupt();
			laserContinuousThread = null;
		}
	}

	@Override
	public void mouseEntered(ZoomedMouseEvent e) {

		super.mouseEntered(e);
		this.hasExited = false;

	}

	public boolean isShared() {
		return padPageLaserPointerLayer.getData().isSharedMode();
	}

	/**
	 * Only the controller's laser mode and the shared mode decide the result; the source view is
	 * not consulted.
	 */
	public boolean canFocusLaser(MainPageView source) {
		if (padPageLaserPointerLayer.isLaserPointerMode() && isShared()) {
			return true;
		}
		return false;
	}

	/**
	 * The speaker uses a null id, and other devices use the engine's id; this id keys both the
	 * laser pointer info and the renderer's composites.
	 */
	public String getDeviceId() {
		if (padPageLaserPointerLayer.getData().isSpeaker()) {
			return null;
		}
		return AnywherePadEngine.getDeviceId();
	}

}
