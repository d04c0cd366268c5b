/*
 * Passes ServerSetup's current skip-fetch flag to its owner whenever the watched shell is closed.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.utils.ServerSetup;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

final class ShellClosedListener extends ShellAdapter {

	final StateChangeListener	owner;

	ShellClosedListener(StateChangeListener owner) {
		this.owner = owner;
	}

	@Override
	public void shellClosed(ShellEvent event) {
		// The flag is read at close time, so the owner sees its latest value.
		owner.onStateChanged(ServerSetup.isSkipFetch());
	}
}
