/*
 * Puts the arrow cursor back on the owning LabeledComposite, clears its selected flag and redraws
 * it so the change is painted.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class HoverExitListener implements Listener {

	final LabeledComposite owner;

	HoverExitListener(LabeledComposite owner) {
		this.owner = owner;
	}

	@Override
	public void handleEvent(Event event) {
		owner.setCursor(CursorFactory.getCursor(SWT.CURSOR_ARROW));
		owner.selected = false;
		owner.redraw();
	}

}
