/*
 * Cancel button handler of ExternalPersonDialog; it only forwards to the dialog's callback, which
 * decides whether to close.
 */
package com.tortaro.actionitem.ui2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelExternalPersonListener extends SelectionAdapter {

	final ExternalPersonDialog owner;

	CancelExternalPersonListener(ExternalPersonDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.callback.onCancel();
	}
}
