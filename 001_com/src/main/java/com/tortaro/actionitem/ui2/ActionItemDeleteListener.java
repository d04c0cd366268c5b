package com.tortaro.actionitem.ui2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Triggers dialog deletion on a click of the "delete" button.
 *
 */
class ActionItemDeleteListener extends SelectionAdapter {

	final AbstractActionItemDialog owner;

	ActionItemDeleteListener(AbstractActionItemDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Deletion happens only if the user confirms; otherwise the dialog stays open.
		owner.deleteIfConfirmed();
	}
}
