/*
 * Gives keyboard focus to the panel's focusTarget whenever the pointer enters the watched control,
 * without any click.
 */
package com.tortaro.meetingcalendar;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

class MouseEnterFocusAdapter extends MouseTrackAdapter {
	private final WorkspaceAwarePanel<?, ?, ?, ?> parent;

	MouseEnterFocusAdapter(WorkspaceAwarePanel<?, ?, ?, ?> parent) {
		this.parent = parent;
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		parent.focusTarget.setFocus();
	}
}
