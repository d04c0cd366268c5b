package com.tortaro.anywherepad.calendar;

import com.tortaro.calendar.view.MeetingSection;

import java.time.LocalDateTime;

/**
 * One entry of the month calendar, made by {@link CalendarEventBuilder}. Events sort by start time,
 * pinned (all-day) events first within the same time.
 */
public class CalendarEvent implements Comparable<CalendarEvent> {

	LocalDateTime time;
	String description;
	boolean unread;
	boolean pinned;
	boolean hidden;
	EventOpener opener;

	CalendarEvent() {
	}

	public LocalDateTime getStart() {
		return time;
	}

	public String getTitle() {
		return description;
	}

	/** Pinned events stand for the whole day, without a time of their own. */
	public boolean isAllDay() {
		return pinned;
	}

	public boolean isNew() {
		return unread;
	}

	public boolean isRead() {
		return !unread;
	}

	public void open(MeetingSection section) {
		opener.open(this, section);
	}

	@Override
	public int compareTo(CalendarEvent other) {
		int byTime = time.compareTo(other.time);
		if (byTime != 0) {
			return byTime;
		}
		return Boolean.compare(other.pinned, pinned);
	}

	@Override
	public String toString() {
		return description + " @ " + time;
	}
}
