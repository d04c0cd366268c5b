/*
 * Action for a popup menu item. When run, it closes the popup, passes the chosen menu type and its
 * two string suppliers to the panel's applySelection, and then flags the panel as modified.
 */
package com.tortaro.meetingcalendar;

import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.anywherepad.ui.dialog.PopupMenu;

class ReloadTask implements Runnable {
	private final PopupMenu popup;

	private final MenuType model;

	private final StringSupplier firstData;

	private final StringSupplier secondData;

	private final WorkspaceAwarePanel<?, ?, ?, ?> parent;

	ReloadTask(WorkspaceAwarePanel<?, ?, ?, ?> parent, PopupMenu popup, MenuType model, StringSupplier firstData, StringSupplier secondData) {
		this.parent = parent;
		this.popup = popup;
		this.model = model;
		this.firstData = firstData;
		this.secondData = secondData;
	}

	@Override
	public void run() {
		popup.hide();
		parent.applySelection(model, firstData, secondData);
		// Set unconditionally on every run, after the selection has been applied.
		parent.setModified(true);
	}
}
