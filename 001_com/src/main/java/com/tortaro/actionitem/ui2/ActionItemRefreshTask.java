/*
 * Document task that asks the action item list to refresh by raising a REFRESH_ACTION_ITEM_LIST UI
 * event for ActionItemModel. AbstractActionItemDialog queues it, marked silent, after each
 * successful save.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.actionitem.ActionItemEvent;
import com.tortaro.anywherepad.actionitem2.ActionItemModel;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.document.DocumentTask;

/**
 * A task which raises an event asking the action item list to refresh.
 *
 */
class ActionItemRefreshTask extends DocumentTask {

	final AbstractActionItemDialog owner;

	ActionItemRefreshTask(AbstractActionItemDialog dialog, boolean isSilentTask) {
		super(isSilentTask);
		owner = dialog;
	}

	@Override
	public void run() {
		// Nothing is raised while the toolbar is hidden.
		if (SwtUtils.isToolbarShown()) {
			Application.raiseEvent(Events.newUIEvent(ActionItemEvent.REFRESH_ACTION_ITEM_LIST, ActionItemModel.class).build());
		}
	}
}
