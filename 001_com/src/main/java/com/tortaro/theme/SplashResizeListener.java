/*
 * Lays out and redraws the owning splash panel again whenever it is resized; moves are ignored.
 */
package com.tortaro.theme;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class SplashResizeListener implements ControlListener {
	final SplashScreen2 owner;

	SplashResizeListener(SplashScreen2 owner) {
		this.owner = owner;
	}

	public void controlResized(ControlEvent e) {
		owner.layout();
		owner.redraw();
	}

	public void controlMoved(ControlEvent e) {
	}
}
