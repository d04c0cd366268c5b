/*
 * Keeps an overlay's shell over its target as the control or its shell moves or resizes,
 * recomputing bounds only while the overlay is visible.
 */
package com.tortaro.a.popup;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class OverlayListener implements ControlListener {

	final ControlOverlay owner;

	OverlayListener(ControlOverlay owner){
		this.owner = owner;
	}

	@Override
	public void controlResized(ControlEvent e) {
		if (this.owner.shell.isVisible()) {
			this.owner.shell.setBounds(this.owner.computeBounds());
		}
	}
	@Override
	public void controlMoved(ControlEvent e) {
		if (this.owner.shell.isVisible()) {
			this.owner.shell.setBounds(this.owner.computeBounds());
		}
	}
}
