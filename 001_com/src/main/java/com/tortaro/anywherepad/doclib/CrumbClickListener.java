/*
 * Mouse-down on a crumb label opens that crumb's folder through the bar's owning
 * DocumentLibraryView, which also trims the trail.
 */
package com.tortaro.anywherepad.doclib;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class CrumbClickListener extends MouseAdapter {
	final LibraryNode crumb;
	final NavigationBar owner;

	CrumbClickListener(NavigationBar owner, LibraryNode crumb) {
		this.owner = owner;
		this.crumb = crumb;
	}

	@Override
	public void mouseDown(MouseEvent event) {
		owner.owner.setCurrentFolder(crumb);
	}
}
