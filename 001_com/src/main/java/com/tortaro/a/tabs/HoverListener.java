/*
 * Gives hover feedback on unselected tab pages: entering passes true and leaving passes false to
 * applyState, while selected pages are left unchanged.
 */
package com.tortaro.a.tabs;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

class HoverListener extends MouseTrackAdapter {

	final TabPage page;

	HoverListener(TabPage page) {
		this.page = page;
	}

	@Override
	public void mouseExit(MouseEvent e) {
		if (!page.selected) {
			page.applyState(false);
		}
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		if (!page.selected) {
			page.applyState(true);
		}
	}
}
