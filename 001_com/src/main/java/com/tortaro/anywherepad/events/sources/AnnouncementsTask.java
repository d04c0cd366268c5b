/*
 * Schedules a one-shot announcements refresh when AppContext reports announcements enabled,
 * waiting until the refresh flags completion or 60 seconds pass; isEnabled falls back to the
 * inherited settable flag.
 */
package com.tortaro.anywherepad.events.sources;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.task.refresh.AnnouncementsRefreshTask;

public class AnnouncementsTask extends BackgroundTask {

	@Override
	public TaskType getType() {
		return TaskType.ANNOUNCEMENT_AUTO_UPDATE;
	}

	@Override
	public boolean isRecurring() {
		return false;
	}

	@Override
	public boolean isFeatureEnabled() {
		return AppContext.isAnnouncementsEnabled();
	}

	@Override
	public boolean doExecute() {
		return new AnnouncementsRefreshTask().runTask();
	}
}
