/*
 * Shows a hand cursor over a ComboBase's combo; ComboBase registers it for SWT.MouseEnter, paired
 * with the arrow listener on exit.
 */
package com.tortaro.anywherepad.ui.icons;

import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ComboHandCursorListener implements Listener {

	/**
	 * Holds the owning wrapper and reads its combo field on each event.
	 */
	final ComboBase combo;

	/**
	 * Constructor.
	 * 
	 * @param combo
	 *            the combo composite.
	 */
	ComboHandCursorListener(final ComboBase combo) {
		this.combo = combo;
	}

	@Override
	public void handleEvent(final Event event) {
		combo.combo.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
	}
}
