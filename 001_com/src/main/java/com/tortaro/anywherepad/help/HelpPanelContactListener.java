/*
 * Any mouse press on the contact label opens the contact-support popup that HelpPanel created for
 * that label.
 */
package com.tortaro.anywherepad.help;

import com.tortaro.anywherepad.ui.dialog.ContactSupportPopup;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class HelpPanelContactListener extends MouseAdapter {

	final HelpPanel helpPanel;
	final ContactSupportPopup contactPopup;

	HelpPanelContactListener(HelpPanel helpPanel, ContactSupportPopup contactPopup) {
		this.helpPanel = helpPanel;
		this.contactPopup = contactPopup;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		contactPopup.show();
	}

}
