/*
 * Copies the menu target's selected text to the clipboard when the Copy item is chosen. It does
 * nothing while no target is set.
 */
package com.tortaro.anywherepad.ui.label.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopySelectionListener extends SelectionAdapter {
	final TextContextMenu owner;

	CopySelectionListener(TextContextMenu owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent se) {
		// The target is set by TextContextMenu.show and may be null.
		if (owner.target != null) {
			owner.target.copyOrCut(false);
		}
	}
}
