package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.actionitem.AgendaItem;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Saves the dialog on a click of the "save" button.
 *
 */
class AddActionItemListener extends SelectionAdapter {

	final AddActionItemDialog owner;

	AddActionItemListener(AddActionItemDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Every save click passes a new, empty AgendaItem. The dialog closes only when the save
		// succeeds.
		if (owner.save(new AgendaItem())) {
			owner.close();
		}
	}
}
