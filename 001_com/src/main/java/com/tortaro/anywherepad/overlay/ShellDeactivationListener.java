/*
 * When the shell loses activation, tells the helper of the page returned by getCenteredX to handle
 * the deactivation.
 */
package com.tortaro.anywherepad.overlay;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

class ShellDeactivationListener extends ShellAdapter {
	ShellDeactivationListener(PageViewer host) {
		super();
		this.host = host;
	}

	final PageViewer host;

	@Override
	public void shellDeactivated(ShellEvent e) {
		host.getCenteredX().getHelper().onDeactivate();
	}
}
