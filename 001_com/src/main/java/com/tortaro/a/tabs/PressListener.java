/*
 * On mouse down, clears the page's hover state and then marks the page selected, which triggers
 * its click listeners.
 */
package com.tortaro.a.tabs;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class PressListener extends MouseAdapter {

	final TabPage page;

	PressListener(TabPage page) {
		this.page = page;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		page.applyState(false);
		page.setSelected(true);
	}
}
