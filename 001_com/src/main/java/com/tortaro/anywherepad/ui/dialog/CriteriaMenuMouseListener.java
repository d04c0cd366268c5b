/*
 * Toggles the sort-criteria popup on a left-button press: a visible menu is hidden, and a hidden
 * one is placed under the criteria label and shown.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class CriteriaMenuMouseListener extends MouseAdapter {
	final MeetingSearchPanel owner;

	CriteriaMenuMouseListener(MeetingSearchPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		if (e.button == 1) {
			if (owner.criteriaMenu.isVisible()) {
				owner.criteriaMenu.hide();
			} else {
				owner.positionMenu(owner.criteriaMenu, owner.criteriaLabel);
			}
		}
	}
}
