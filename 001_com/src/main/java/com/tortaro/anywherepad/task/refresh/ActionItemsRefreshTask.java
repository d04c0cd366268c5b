/*
 * Starts an action-items refresh by raising events whose outcome sets the completion flag that
 * AbstractRefreshTask.runTask polls.
 */
package com.tortaro.anywherepad.task.refresh;

import com.tortaro.anywherepad.actionitem.ActionItemEvent;
import com.tortaro.anywherepad.refresh.RefreshEvent;
import com.tortaro.anywherepad.actionitem2.ActionItemModel;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import java.util.concurrent.atomic.AtomicBoolean;

public class ActionItemsRefreshTask extends AbstractRefreshTask {
	@Override
	protected void doRefresh(AtomicBoolean completed) {
		if (MainMenuPad.isActive()) {
			Application.raiseEvent(Events.newUIEvent(VotingEvent.START_REFRESH_ANIMATION, ActionItemModel.class).build());
		}
		// If the toolbar is hidden no network event carries the flag, so the wait in runTask ends
		// only at its 60-second limit.
		if (SwtUtils.isToolbarShown()) {
			Application.raiseEvent(Events.newNetworkEvent(ActionItemEvent.GET_ACTION_ITEMS_FROM_PORTAL, new RefreshEvent(completed)).build());
		}
	}
}
