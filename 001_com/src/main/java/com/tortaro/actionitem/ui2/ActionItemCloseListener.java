package com.tortaro.actionitem.ui2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Closes the dialog on a click of the "close" button.
 *
 */
class ActionItemCloseListener extends SelectionAdapter {

	final AbstractActionItemDialog owner;

	ActionItemCloseListener(AbstractActionItemDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Closes without saving. This is the only button when canEdit(true) is false.
		owner.close();
	}
}
