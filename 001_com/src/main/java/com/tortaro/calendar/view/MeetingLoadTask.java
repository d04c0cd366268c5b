/*
 * Loads meetings for a MeetingScheduleScreen and runs on that screen's loader thread. It caches
 * the raw meetings on the screen and files one store, filtered by the screen's search category,
 * under every tab key. It then asks the screen to show the raw meetings.
 */
package com.tortaro.calendar.view;

import com.tortaro.meetingcalendar.MeetingEventsProvider;
import com.tortaro.meetingcalendar.SearchCategory2;
import com.tortaro.anywherepad.meeting3.MeetingStore;

import java.util.HashMap;

class MeetingLoadTask implements Runnable {
	final MeetingStore meetings;
	final boolean reload;
	final MeetingScheduleScreen owner;

	MeetingLoadTask(MeetingScheduleScreen owner, MeetingStore list, boolean resetFilters) {
		this.owner = owner;
		meetings = list;
		reload = resetFilters;
	}

	@Override
	public void run() {
		// Set before showItems runs, so getMeetingList returns this store instead of building its
		// own from the downloader.
		owner.cachedMeetings = meetings;
		MeetingEventsProvider categoryBuilder = new MeetingEventsProvider();
		// The search category is read when the task runs, not when it was queued, so a category
		// changed in between is the one applied.
		MeetingStore subscription = categoryBuilder.loadMeetingsForCategory(meetings, new HashMap<>(),
				(SearchCategory2) owner.searchCategory);
		// all tabs share the same filtered store
		owner.tabStores.put(MeetingScheduleScreen.TAB_CURRENT, subscription);
		owner.tabStores.put(MeetingScheduleScreen.TAB_PREVIOUS, subscription);
		owner.tabStores.put(MeetingScheduleScreen.TAB_CALENDAR, subscription);
		owner.showItems(meetings, reload, true, true);
	}
}
