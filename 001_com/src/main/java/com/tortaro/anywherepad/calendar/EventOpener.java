/*
 * Callback that opens a calendar event inside a given meeting section.
 */
package com.tortaro.anywherepad.calendar;

import com.tortaro.calendar.view.MeetingSection;

@FunctionalInterface
public interface EventOpener {
	void open(CalendarEvent event, MeetingSection section);
}
