/*
 * Collects a date's events from every EventsProvider registered with ServiceLoader. Each provider
 * gets the region, the attributes and any filters added through addEventType. The merged results
 * are returned in CalendarEvent's natural order.
 */
package com.tortaro.anywherepad.calendar;

import com.tortaro.anywherepad.meeting3.MeetingStore;
import com.tortaro.meetingcalendar.MeetingFilter;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalendarEventsLoader {

	private static final Logger logger = LoggerFactory.getLogger(CalendarEventsLoader.class);

	private MeetingStore region;
	private Map<String, String> attributes;

	private List<MeetingFilter> extraProviders;

	public List<CalendarEvent> getEvents(LocalDate date) {
		List<CalendarEvent> allEvents = new ArrayList<>();

		// A new ServiceLoader is made per call, so providers are looked up and created again for
		// each date.
		Iterator<EventsProvider> providers = ServiceLoader.load(EventsProvider.class).iterator();
		while (providers.hasNext()) {
			EventsProvider provider = providers.next();
			// With no filters added, providers get an empty array, never null; region and
			// attributes stay null until their setters are called.
			Collection<CalendarEvent> events = provider.getEvents(date, region, attributes, extraProviders == null ? new MeetingFilter[0] : extraProviders.toArray(new MeetingFilter[extraProviders.size()]));
			// A provider must return a collection; a null would make addAll throw.
			allEvents.addAll(events);
		}
		// Checked first so the list is formatted only when debug logging is on.
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Events for %s: %s.", date, allEvents));
		}
		Collections.sort(allEvents);
		return allEvents;
	}

	public void addEventTypes(MeetingFilter... filters) {
		for (MeetingFilter filter : filters) {
			addEventType(filter);
		}
	}

	public void addEventType(MeetingFilter filter) {
		// Created on first add; addEventTypes with no arguments leaves it null.
		if (extraProviders == null) {
			extraProviders = new ArrayList<>();
		}
		extraProviders.add(filter);
	}

	public void setRegion(MeetingStore region) {
		this.region = region;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}
}
