/*
 * Starts a meeting-invites check by raising a CHECK_MEETINGS network event that carries the
 * completion flag.
 */
package com.tortaro.anywherepad.task.refresh;

import com.tortaro.anywherepad.login.SessionState;
import com.tortaro.anywherepad.meeting.event.data.BackgroundEvent;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.meetings.MeetingEventCode;

import java.util.concurrent.atomic.AtomicBoolean;

public class MeetingInvitesRefreshTask extends AbstractRefreshTask {
	@Override
	protected void doRefresh(AtomicBoolean completed) {
		// Returning early leaves the flag unset, so runTask waits until its 60-second limit.
		if (SessionState.isActive()) {
			logger.info("[p709] Ignoring refresh meeting invites. Auto login enabled.");
			return;
		}
		Application.raiseEvent(Events.newNetworkEvent(MeetingEventCode.CHECK_MEETINGS, new BackgroundEvent(completed)).build());
	}
}
