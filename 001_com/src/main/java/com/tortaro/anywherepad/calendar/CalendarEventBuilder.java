/*
 * Fills one CalendarEvent through chained setters that each return the builder. build hands the
 * event out after checking that time, description and opener are set; otherwise it throws an
 * IllegalStateException naming the missing setter. fromMeeting presets every field from a meeting
 * except time and pinned.
 */
package com.tortaro.anywherepad.calendar;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.meetingcalendar.MeetingOpener;

import java.time.LocalDateTime;

public class CalendarEventBuilder {
	/**
	 * Each builder has one instance: build returns this same object, so setter calls after build
	 * change the event already returned.
	 */
	private CalendarEvent event = new CalendarEvent();

	public CalendarEventBuilder setTime(LocalDateTime time) {
		event.time = time;
		return this;
	}

	public CalendarEventBuilder setDescription(String description) {
		event.description = description;
		return this;
	}

	public CalendarEventBuilder setUnread(boolean unread) {
		event.unread = unread;
		return this;
	}

	public CalendarEventBuilder setPinned(boolean pinned) {
		event.pinned = pinned;
		return this;
	}

	public CalendarEventBuilder setHidden(boolean hidden) {
		event.hidden = hidden;
		return this;
	}

	public CalendarEventBuilder setOpener(EventOpener opener) {
		event.opener = opener;
		return this;
	}

	public CalendarEvent build() {
		if (event.time == null) {
			throw new IllegalStateException("Time cannot be null and must be set in setTime()");
		}

		if (event.description == null) {
			throw new IllegalStateException("Description cannot be null and must be set in setDescription()");
		}

		if (event.opener == null) {
			throw new IllegalStateException("Opener cannot be null and must be set in setOpener()");
		}

		return event;
	}

	/**
	 * Does not set the time, so setTime must still be called before build.
	 */
	public CalendarEventBuilder fromMeeting(RemoteMeetingDetails meeting) {
		return this.setUnread(meeting.isEventUnread())
				.setDescription(meeting.getDisplayedTitle())
				.setHidden(meeting.getMeetingSchedule().isHidden())
				.setOpener((calendarEvent, section) -> new MeetingOpener(section).open(meeting));
	}
}
