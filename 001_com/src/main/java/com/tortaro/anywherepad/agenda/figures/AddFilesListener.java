package com.tortaro.anywherepad.agenda.figures;

import com.tortaro.anywherepad.files.AddFilesAction;
import com.tortaro.anywherepad.utils.SwtExecutor;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Runs the add files dialog through SwtExecutor with the panel's disconnection listener, which may
 * be null.
 */
class AddFilesListener extends SelectionAdapter {
	final AgendaListPanel owner;
	AddFilesListener(AgendaListPanel owner) {
		this.owner = owner;
	}
	@Override
	public void widgetSelected(SelectionEvent e) {
		SwtExecutor.run(
				new AddFilesAction(
						SwtExecutor.getShell(),
						owner.disconnectListener)::open,
				false);
	}
}
