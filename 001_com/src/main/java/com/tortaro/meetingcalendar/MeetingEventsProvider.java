package com.tortaro.meetingcalendar;

import com.tortaro.anywherepad.calendar.CalendarEvent;
import com.tortaro.anywherepad.calendar.CalendarEventBuilder;
import com.tortaro.anywherepad.calendar.EventsProvider;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting3.MeetingOccurrence;
import com.tortaro.anywherepad.meeting3.MeetingStore;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.calendar.view.ItemFilter;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * The meetings of the month calendar (registered as an EventsProvider service): each session of
 * the viewed store on the date whose meeting passes every filter is one event.
 */
public class MeetingEventsProvider implements EventsProvider {

	@Override
	public Collection<CalendarEvent> getEvents(LocalDate date, MeetingStore region, Map<String, String> attributes,
			MeetingFilter... filters) {
		List<CalendarEvent> events = new ArrayList<>();
		if (region == null) {
			return events;
		}
		for (MeetingOccurrence session : region.getSessionsOn(date)) {
			RemoteMeetingDetails meeting = session.getMeeting();
			if (accepts(meeting, filters)) {
				events.add(new CalendarEventBuilder().fromMeeting(meeting)
						.setPinned(meeting.getMeetingSchedule().computeSpan())
						.setTime(session.getRange().getStartLocal().toLocalDateTime()).build());
			}
		}
		return events;
	}

	private static boolean accepts(RemoteMeetingDetails meeting, MeetingFilter... filters) {
		for (MeetingFilter filter : filters) {
			if (filter != null && !filter.accepts(meeting)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The user's meetings that have something to search in the category (all of them for no category
	 * or the title): the stored ones, as the meeting list download keeps them (ServerDataUtils.getMeetings,
	 * which MeetingListDownloader reads too), and of meetings, the live ones, those not stored yet; each
	 * one's id is put in ids with its online meeting id.
	 */
	public MeetingStore loadMeetingsForCategory(MeetingStore meetings, Map<String, String> ids,
			SearchCategory2 category) {
		MeetingStore store = new MeetingStore();
		List<RemoteMeetingDetails> found = new ArrayList<>(ServerDataUtils.getMeetings(ItemFilter.FILES).getMeetings());
		Set<String> stored = new HashSet<>();
		found.forEach(meeting -> stored.add(meeting.getActualOnlineMeetingId()));
		meetings.getMeetings().stream().filter(meeting -> !stored.contains(meeting.getActualOnlineMeetingId()))
				.forEach(found::add);
		for (RemoteMeetingDetails meeting : found) {
			boolean searchable = category == null || category == SearchCategory2.TITLE
					|| category == SearchCategory2.AGENDA && !meeting.getAgendas().isEmpty()
					|| category == SearchCategory2.PARTICIPANT && !meeting.getAttendees().isEmpty()
					|| category == SearchCategory2.VENUE && StringUtils.isNotBlank(meeting.getVenue());
			if (searchable) {
				store.addMeeting(meeting);
				ids.put(meeting.getId(), meeting.getActualOnlineMeetingId());
			}
		}
		return store;
	}
}
