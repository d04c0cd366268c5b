package com.tortaro.anywherepad.help;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

/**
 * Gives the canvas focus on hover, so keys and the wheel reach it without a click.
 */
class HelpPanelMouseListener extends MouseTrackAdapter {

	final HelpPanel helpPanel;

	HelpPanelMouseListener(HelpPanel helpPanel) {
		this.helpPanel = helpPanel;
	}

	/**
	 * Sets the focus on the canvas when the mouse enters it
	 */
	@Override
	public void mouseEnter(MouseEvent e) {
		helpPanel.canvas.setFocus();
	}

}
