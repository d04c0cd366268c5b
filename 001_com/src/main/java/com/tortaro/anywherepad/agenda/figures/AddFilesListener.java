/*
 * Handles a click on the agenda panel's Add Files toolbar button. It opens a DocumentBrowserView
 * on the main shell through SwtUtils.runOnUi and hands it the owning panel's disconnectListener.
 */
package com.tortaro.anywherepad.agenda.figures;

import com.tortaro.anywherepad.doclib.DocumentBrowserView;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddFilesListener extends SelectionAdapter {
	final AgendaListPanel owner;
	AddFilesListener(AgendaListPanel owner) {
		this.owner = owner;
	}
	@Override
	public void widgetSelected(SelectionEvent e) {
		SwtUtils.runOnUi(
				new DocumentBrowserView(
						SwtUtils.getMainShell(),
						owner.disconnectListener)::open,
				false);
	}
}
