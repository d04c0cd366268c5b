/*
 * Starts a server connection when Enter is pressed in the organisation-add URL field, using the
 * trimmed text and the panel's proxy settings.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.utils.ServerSetup;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class OrganisationAddTraverseListener implements TraverseListener {

	final OrganisationAddPanel panel;

	OrganisationAddTraverseListener(OrganisationAddPanel orgAddPanel) {
		panel = orgAddPanel;
	}

	@Override
	public void keyTraversed(TraverseEvent event) {
		// Traversal keys other than Return, such as Tab, are ignored.
		if (event.detail == SWT.TRAVERSE_RETURN) {
			ServerSetup.promptServerConnect(panel.serverUrlField.getText().trim(), panel.settings);
		}
	}
}
