package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.lists.sidepanel.SidebarTab;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.viewer.event.CodedEvent;

import org.eclipse.swt.widgets.Control;

/**
 * Whatever toolbar button is bound to this action will open the conversations
 * panel. Data event 1083 updates the unread count shown on the button.
 * 
 * 
 */
public class ConversationsPanelAction extends SidePanelAction {

	/**
	 * Instantiates a new conversations panel action.
	 * 
	 * @param control
	 *            the control
	 */
	public ConversationsPanelAction(Control control) {
		// Only event 1083 is registered. Its extra carries the unread count.
		super(control, 1083);
	}

	@Override
	protected SidebarTab getTab() {
		return SidebarTab.CONVERSATIONS;
	}

	/**
	 * Replaces the empty SidePanelAction handler. Every event other than 1083 is ignored.
	 */
	@Override
	public void viewerDataChange(CodedEvent event) {
		switch (event.getType()) {
		case 1083:
			SwtUtils.runOnUi(new ShowConversationTask(this, event), true);
			break;
		default:
			break;
		}
	}
}
