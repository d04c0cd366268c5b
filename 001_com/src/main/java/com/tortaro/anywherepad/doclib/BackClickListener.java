/*
 * Mouse-down on the crumb bar's back button asks the owning NavigationBar to step back one level.
 */
package com.tortaro.anywherepad.doclib;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class BackClickListener extends MouseAdapter {
	final NavigationBar owner;

	BackClickListener(NavigationBar owner) {
		this.owner = owner;
	}

	@Override
	public void mouseDown(MouseEvent event) {
		owner.goBack();
	}
}
