/*
 * Restores the standard arrow cursor on a ComboBase's combo when the mouse leaves it; ComboBase
 * registers this listener for SWT.MouseExit.
 */
package com.tortaro.anywherepad.ui.icons;

import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ComboArrowCursorListener implements Listener {

	final ComboBase combo;

	/**
	 * Constructor.
	 * 
	 * @param combo
	 *            the combo composite.
	 */
	ComboArrowCursorListener(final ComboBase combo) {
		this.combo = combo;
	}

	@Override
	public void handleEvent(final Event event) {
		// Uses the combo field directly, which ComboBase assigns before adding this listener.
		combo.combo.setCursor(CursorFactory.getCursor(SWT.CURSOR_ARROW));
	}
}
