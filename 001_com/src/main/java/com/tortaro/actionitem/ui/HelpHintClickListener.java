/*
 * Mouse listener on the help-hint label that toggles the help popover: a press opens it when the
 * label is not highlighted and hides it otherwise.
 */
package com.tortaro.actionitem.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class HelpHintClickListener
		extends MouseAdapter {

	final ActionItemsView owner;

	final HelpHintLabel label;

	HelpHintClickListener(HelpHintLabel label, ActionItemsView owner) {
		this.label = label;
		this.owner = owner;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		super.mouseDown(e);
		// Passing true opens the popover whatever the saved help-hint setting is and leaves that
		// setting unchanged.
		if (!label.owner.helpHintLabel.isHighlighted()) {
			label.owner.showFilterPopup(true);
		} else {
			label.owner.hideFilterPopup();
		}
	}
}
