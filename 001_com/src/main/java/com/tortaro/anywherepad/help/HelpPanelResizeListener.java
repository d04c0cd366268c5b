package com.tortaro.anywherepad.help;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class HelpPanelResizeListener extends ControlAdapter {

	final HelpPanel helpPanel;

	HelpPanelResizeListener(HelpPanel helpPanel) {
		this.helpPanel = helpPanel;
	}

	@Override
	public void controlResized(ControlEvent e) {
		// Skips work while disposed or hidden. Otherwise it calls refreshItems on the pane for the new
		// size.
		if (helpPanel.isDisposed() || !helpPanel.getParent().isVisible()) {
			return;
		}

		if (helpPanel.contents != null) {
			helpPanel.contents.refreshItems();
		}

	}

}
