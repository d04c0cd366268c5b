/*
 * Keeps a presenter menu next to its owner popup: each time the owner's parent control moves, the
 * menu is moved to the location the owner computes, and resizes are ignored.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.ui.icons.PopupBase;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class MenuControlListener implements ControlListener {
	final PopupBase figure;
	final PresenterMenu menu;

	MenuControlListener(PresenterMenu menu, PopupBase figure) {
		this.menu = menu;
		this.figure = figure;
	}

	@Override
	public void controlResized(ControlEvent e) {
		// Nothing to do
	}

	@Override
	public void controlMoved(ControlEvent e) {
		menu.setLocation(figure.computeLocation());
	}
}
