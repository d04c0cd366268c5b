/*
 * Starts an announcements refresh by handing the completion flag to an AnnouncementRefreshEvent,
 * so whoever handles it can end the wait in runTask.
 */
package com.tortaro.anywherepad.task.refresh;

import com.tortaro.anywherepad.announcement.AnnouncementEvent;
import com.tortaro.anywherepad.announcement.event2.AnnouncementRefreshEvent;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;

import java.util.concurrent.atomic.AtomicBoolean;

public class AnnouncementsRefreshTask extends AbstractRefreshTask {
	@Override
	protected void doRefresh(AtomicBoolean completed) {
		Application.raiseEvent(Events.newNetworkEvent(AnnouncementEvent.GET_ANNOUNCEMENTS_FROM_PORTAL, new AnnouncementRefreshEvent(completed)).build());
	}
}
