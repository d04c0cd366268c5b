package com.tortaro.anywherepad.calendar;

import com.tortaro.anywherepad.meeting3.MeetingStore;
import com.tortaro.meetingcalendar.MeetingFilter;

import java.time.LocalDate;
import java.util.Collection;
import java.util.Map;

/**
 * An implemented instance of <tt>EventsProvider</tt> can be registered as a service that will be looked up via
 * {@link java.util.ServiceLoader} and aggregated in order to return the meeting / events of a date.
 *
 */
public interface EventsProvider {
	/**
	 * Returns calendar meeting events for a date.
	 * @param date the date of the events.
	 * @param region the region being viewed.
	 * @param attributes the attributes for this region.
	 * @param filters the filters passed to the provider.
	 * @return a collection of calendar events.
	 */
	public Collection<CalendarEvent> getEvents(
		LocalDate date, 
		MeetingStore region, 
		Map<String, String> attributes, 
		MeetingFilter... filters
	);
}
