/*
 * Retries the server connection with the same server name and proxy settings when the error
 * panel's Try again button is selected.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.utils.ServerSetup;
import com.tortaro.anywherepad.utils.SwtUtils;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;

class ServerErrorRetryListener extends SelectionAdapter {

	final ServerErrorPanel panel;

	ServerErrorRetryListener(ServerErrorPanel serverErrorPanel) {
		panel = serverErrorPanel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// The error screen is captured as the top control before promptServerConnect changes the
		// screen stack. It is disposed only after the new attempt has been started.
		Control oldScreen = SwtUtils.getScreenStack().getTopControl();
		ServerSetup.promptServerConnect(panel.serverName, panel.settings);
		oldScreen.dispose();
	}
}
