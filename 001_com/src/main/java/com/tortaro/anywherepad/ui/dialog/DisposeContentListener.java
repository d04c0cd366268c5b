/*
 * Passes each received event to the owning setup screen, whose closeContent shows the stored
 * composite and then disposes the current top screen.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DisposeContentListener implements Listener {
    final Composite composite;
	final SetupScreenBase owner;

    DisposeContentListener(SetupScreenBase owner, Composite composite) {
		this.owner = owner;
		this.composite = composite;
	}

	@Override
	public void handleEvent(Event event) {
	    owner.closeContent(this.composite);
	}
}
