/*
 * Puts a hand cursor on the owning LabeledComposite, sets its selected flag and redraws it so the
 * flag change is painted.
 */
package com.tortaro.anywherepad.ui.toolbar;

import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class HoverEnterListener implements Listener {

	final LabeledComposite owner;

	HoverEnterListener(LabeledComposite owner) {
		this.owner = owner;
	}

	@Override
	public void handleEvent(Event event) {
		owner.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
		owner.selected = true;
		owner.redraw();
	}

}
