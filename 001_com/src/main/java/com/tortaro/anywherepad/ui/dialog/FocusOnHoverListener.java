/*
 * Gives the owning detail view's canvas keyboard focus whenever the mouse pointer enters a control
 * this listener is attached to.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

class FocusOnHoverListener extends MouseTrackAdapter {

	private final MeetingDetailView owner;

	FocusOnHoverListener(MeetingDetailView owner) {
		this.owner = owner;
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		owner.canvas.setFocus();
	}

}
