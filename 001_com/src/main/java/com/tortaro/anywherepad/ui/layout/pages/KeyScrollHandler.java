/*
 * Scrolls the agenda panel's caret into view on every key press in the canvas.
 */
package com.tortaro.anywherepad.ui.layout.pages;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyScrollHandler extends KeyAdapter {
	final AgendaPanel panel;

	KeyScrollHandler(AgendaPanel panel) {
		this.panel = panel;
	}

	public void keyPressed(KeyEvent event) {
		panel.scrollToCaret();
	}
}
