/*
 * Cancels the connecting panel's running connection attempt with interruption when its back link
 * receives a mouse-down event.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ServerConnectEventListener implements Listener {

	final ServerConnectingPanel panel;

	ServerConnectEventListener(ServerConnectingPanel serverConnectingPanel) {
		panel = serverConnectingPanel;
	}

	@Override
	public void handleEvent(Event event) {
		if (panel.connectFuture != null) {
			panel.connectFuture.cancel(true);
		}
	}
}
