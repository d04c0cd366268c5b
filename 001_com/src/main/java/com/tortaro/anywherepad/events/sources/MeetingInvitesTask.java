/*
 * Recurring, always feature-enabled task that refreshes meeting invites through
 * MeetingInvitesRefreshTask and needs authentication only while the primary screen is shown.
 */
package com.tortaro.anywherepad.events.sources;

import com.tortaro.anywherepad.task.refresh.MeetingInvitesRefreshTask;
import com.tortaro.anywherepad.utils.SwtUtils;

/**
 * Performs periodic meeting invites auto-refresh.
 */
public class MeetingInvitesTask extends BackgroundTask {
	@Override
	public TaskType getType() {
		return TaskType.MEETING_INVITES;
	}

	@Override
	public boolean isRecurring() {
		return true;
	}

	@Override
	public boolean isFeatureEnabled() {
		return true;
	}

	/**
	 * Depends on current UI state, so the answer can change between runs.
	 */
	@Override
	public boolean requiresAuth() {
		return SwtUtils.isPrimaryScreenShown();
	}

	@Override
	public boolean doExecute() {
		return new MeetingInvitesRefreshTask().runTask();
	}
}
