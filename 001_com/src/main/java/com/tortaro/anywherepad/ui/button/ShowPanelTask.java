/*
 * Runnable that show posts off the UI thread to reveal the panel.
 */
package com.tortaro.anywherepad.ui.button;

class ShowPanelTask implements Runnable {

	final PopupPanel panel;

	ShowPanelTask(PopupPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.showPanel();
	}
}
