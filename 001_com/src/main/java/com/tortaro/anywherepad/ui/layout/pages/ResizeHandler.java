/*
 * Keeps AgendaPanel row widths matched to the canvas on each resize, and performs at most one
 * pending caret scroll per request.
 */
package com.tortaro.anywherepad.ui.layout.pages;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeHandler extends ControlAdapter {
	final AgendaPanel panel;

	ResizeHandler(AgendaPanel panel) {
		this.panel = panel;
	}

	public void controlResized(ControlEvent event) {
		panel.updateWidths();
		if (panel.pendingScroll) {
			panel.scrollToCaret();

			// Cleared after scrolling, so one requestCaretScroll produces exactly one scroll.
			panel.pendingScroll = false;
		}
	}
}
