/*
 * Raises a logic event asking for a remote wipe check against the current session's OrgProfile,
 * gated by the ENABLE_REMOTE_WIPE_POLL system parameter. The check itself happens in whatever
 * handles the event.
 */
package com.tortaro.anywherepad.events.sources;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.events.PostBoxEventCode;
import com.tortaro.anywherepad.task.wipe.RemoteWipeEvent;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;

/**
 * Scheduled task to run remote wipe check.
 */
public class RemoteWipeTask extends BackgroundTask {

	@Override
	public TaskType getType() {
		return TaskType.REMOTE_WIPE;
	}

	@Override
	public boolean isRecurring() {
		return false;
	}

	@Override
	public boolean isFeatureEnabled() {
		return SysPar.ENABLE_REMOTE_WIPE_POLL.isEnabled();
	}

	@Override
	protected boolean doExecute() {
		RemoteWipeEvent remoteWipeEvent = new RemoteWipeEvent(AppContext.getCurrentSession());
		Application.raiseEvent(Events.newLogicEvent(PostBoxEventCode.REMOTE_WIPE, remoteWipeEvent, IModel.class).build());
		// Returns true as soon as the event is raised, whatever the check later finds.
		return true;
	}
}
