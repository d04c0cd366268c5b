/*
 * Clears the owner's selected flag and redraws it, leaving the cursor as it is.
 */
package com.tortaro.anywherepad.ui.toolbar;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class HoverResetListener implements Listener {

	final LabeledComposite owner;

	HoverResetListener(LabeledComposite owner) {
		this.owner = owner;
	}

	@Override
	public void handleEvent(Event event) {
		owner.selected = false;
		owner.redraw();
	}

}
