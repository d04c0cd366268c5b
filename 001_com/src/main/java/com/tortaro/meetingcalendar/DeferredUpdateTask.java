/*
 * Captures a value and two flags when it is built, so that a later run forwards them unchanged to
 * the panel's applyDeferredUpdate on whatever thread runs it.
 */
package com.tortaro.meetingcalendar;

class DeferredUpdateTask implements Runnable {

	private final Object value;

	private final boolean selected;

	private final boolean notify;

	private final WorkspaceAwarePanel<?, ?, ?, ?> parent;

	DeferredUpdateTask(WorkspaceAwarePanel<?, ?, ?, ?> parent, Object value, boolean selected, boolean notify) {
		this.parent = parent;
		this.value = value;
		this.selected = selected;
		this.notify = notify;
	}

	@Override
	public void run() {
		parent.applyDeferredUpdate(value, selected, notify);
	}
}
