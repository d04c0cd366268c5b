/*
 * Cuts the menu target's selection when the Cut item is chosen: it copies the text and then
 * deletes it. It does nothing while no target is set.
 */
package com.tortaro.anywherepad.ui.label.editor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CutSelectionListener extends SelectionAdapter {
	final TextContextMenu owner;

	CutSelectionListener(TextContextMenu owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent se) {
		if (owner.target != null) {
			// Passing true makes copyOrCut delete the range after copying it.
			owner.target.copyOrCut(true);
		}
	}
}
