package com.tortaro.actionitem.ui2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Saves the dialog on a click of the "save" button.
 *
 */
class ActionItemSaveListener extends SelectionAdapter {

	final AbstractActionItemDialog owner;

	ActionItemSaveListener(AbstractActionItemDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Saves into the item this dialog was opened with. The dialog closes only when the save
		// succeeds.
		if (owner.save(owner.actionItem)) {
			owner.close();
		}
	}
}
