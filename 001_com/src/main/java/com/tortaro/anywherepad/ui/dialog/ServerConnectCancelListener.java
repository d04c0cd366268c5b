/*
 * Cancels the running connection attempt when the connecting panel's cancel button is selected.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ServerConnectCancelListener extends SelectionAdapter {

	final ServerConnectingPanel panel;

	ServerConnectCancelListener(ServerConnectingPanel serverConnectingPanel) {
		panel = serverConnectingPanel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		if (panel.connectFuture != null) {
			// Passing true interrupts the worker thread, which ServerConnectTask treats as a
			// cancelled attempt.
			panel.connectFuture.cancel(true);
		}
	}
}
