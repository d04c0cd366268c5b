/*
 * Starts network diagnostics for the failed server name and its proxy settings when the error
 * panel's Diagnose button is selected.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.utils.NetworkDiagnostics;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ServerErrorDiagnoseListener extends SelectionAdapter {

	final ServerErrorPanel panel;

	ServerErrorDiagnoseListener(ServerErrorPanel serverErrorPanel) {
		panel = serverErrorPanel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// Reads the panel's fields at click time.
		NetworkDiagnostics.startDiagnosisFromSettings(panel.serverName, panel.settings);
	}
}
