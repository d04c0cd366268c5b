/*
 * Pastes clipboard text into the menu target when the Paste item is chosen. It does nothing while
 * no target is set.
 */
package com.tortaro.anywherepad.ui.label.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PasteSelectionListener extends SelectionAdapter {
	final TextContextMenu owner;

	PasteSelectionListener(TextContextMenu owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent se) {
		if (owner.target != null) {
			owner.target.paste();
		}
	}
}
