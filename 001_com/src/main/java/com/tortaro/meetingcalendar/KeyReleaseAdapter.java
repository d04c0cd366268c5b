/*
 * Refreshes the panel's list when F5 is released with no modifier held. A Shift or Ctrl F5 fails
 * the stateMask test and is ignored.
 */
package com.tortaro.meetingcalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyReleaseAdapter extends KeyAdapter {
	private final WorkspaceAwarePanel<?, ?, ?, ?> parent;

	KeyReleaseAdapter(WorkspaceAwarePanel<?, ?, ?, ?> parent) {
		this.parent = parent;
	}

	@Override
	public void keyReleased(KeyEvent evt) {
		if (evt.keyCode == SWT.F5 && evt.stateMask == SWT.NONE) {
			parent.refreshList();
		}
	}
}
