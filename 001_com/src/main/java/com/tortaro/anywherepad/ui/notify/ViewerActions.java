/*
 * Sends a named action over the viewer's connection when the viewer's action map holds it, then
 * refreshes the viewer's actions; otherwise it shows the attendee disconnect dialog.
 */
package com.tortaro.anywherepad.ui.notify;

import com.tortaro.anywherepad.ui.actions.ListenerAction;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.widgets.MeetingDialogs;

public class ViewerActions extends ListenerAction {
	
	public static void performAction(DocumentViewerData viewer, String action) {
		if(viewer.getActionMap().containsKey(action)) {
			// Only single selection mode uses handle(action); every other mode dispatches the
			// action with count 1 and the viewer's flag.
			if(viewer.isSelectionMode()) {
				if(viewer.isSingleMode()) {
					viewer.getConnection().handle(action);
				} else {
					viewer.getConnection().dispatch(action, 1, viewer.getFlag());
				}
			} else {
				viewer.getConnection().dispatch(action, 1, viewer.getFlag());
			}

			viewer.refreshActions();
		} else {
			MeetingDialogs.showAttendeeDisconnect();
		}
	}

	@Override
	public void perform() {
	}
}
