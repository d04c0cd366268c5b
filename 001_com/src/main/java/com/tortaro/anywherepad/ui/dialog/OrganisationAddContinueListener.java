/*
 * Starts a server connection when the continue button on the organisation-add panel is selected.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.utils.ServerSetup;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OrganisationAddContinueListener extends SelectionAdapter {

	final OrganisationAddPanel panel;

	OrganisationAddContinueListener(OrganisationAddPanel orgAddPanel) {
		panel = orgAddPanel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// The URL is trimmed and read at click time, together with the panel's current proxy
		// settings.
		ServerSetup.promptServerConnect(panel.serverUrlField.getText().trim(), panel.settings);
	}
}
