/*
 * On each resize, refits the panel's pre-meeting list to the new width. It does nothing when the
 * panel is disposed, its parent is hidden, or there is no list yet.
 */
package com.tortaro.meetingcalendar;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeAdapter extends ControlAdapter {
	private final WorkspaceAwarePanel<?, ?, ?, ?> parent;

	ResizeAdapter(WorkspaceAwarePanel<?, ?, ?, ?> parent) {
		this.parent = parent;
	}

	@Override
	public void controlResized(ControlEvent e) {
		if (parent.isDisposed() || !parent.getParent().isVisible()) {
			return;
		}
		final PreMeetingList list = parent.getPreMeetingList();
		if (list != null) {
			list.adjustToWidth();
		}
	}
}
