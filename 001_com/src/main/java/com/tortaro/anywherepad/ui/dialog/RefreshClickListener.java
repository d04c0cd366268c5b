/*
 * Releasing a mouse button over the refresh label calls refreshSortList, which queues the return
 * to the schedule screen.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class RefreshClickListener extends MouseAdapter {
	final MeetingSearchPanel owner;

	RefreshClickListener(MeetingSearchPanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		owner.refreshSortList();
	}
}
