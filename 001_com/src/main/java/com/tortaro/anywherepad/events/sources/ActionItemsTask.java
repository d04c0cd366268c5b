/*
 * Schedules a one-shot action-items refresh, gated by the user's action-item preference; doExecute
 * waits in ActionItemsRefreshTask.runTask until the refresh reports completion or 60 seconds pass.
 */
package com.tortaro.anywherepad.events.sources;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.task.refresh.ActionItemsRefreshTask;

public class ActionItemsTask extends BackgroundTask {
	@Override
	public TaskType getType() {
		return TaskType.ACTION_ITEMS_AUTO_UPDATE;
	}

	@Override
	public boolean isRecurring() {
		return false;
	}

	@Override
	public boolean isFeatureEnabled() {
		return AppContext.getUserPrefs().isActionItemEnabled();
	}

	/**
	 * Always true, so setEnabled has no effect on this task.
	 */
	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	protected boolean doExecute() {
		return new ActionItemsRefreshTask().runTask();
	}
}
