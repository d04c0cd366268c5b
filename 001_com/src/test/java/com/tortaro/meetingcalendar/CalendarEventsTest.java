package com.tortaro.meetingcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.calendar.CalendarEvent;
import com.tortaro.anywherepad.calendar.CalendarEventsLoader;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting3.MeetingStore;
import com.tortaro.meetingcalendar.company.CompanyFilter;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import org.junit.Test;

/**
 * The calendar tab lists a meeting on the day of its session, through the events providers
 * the loader finds as services, and the company filter in force narrows them.
 */
public class CalendarEventsTest {

    private static final LocalDate DAY = LocalDate.of(2026, 3, 10);

    private static RemoteMeetingDetails meeting(String id, String title, String companyId) {
        RemoteMeetingDetails meeting = new RemoteMeetingDetails();
        meeting.setId(id);
        meeting.setOnlineMeetingId(id);
        meeting.setTitle(title);
        meeting.setCompanyId(companyId);
        long noon = DAY.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        meeting.setSchedule(String.valueOf(noon));
        meeting.setDuration("60");
        return meeting;
    }

    @Test
    public void meetingIsListedOnItsDayOnly() {
        MeetingStore store = new MeetingStore();
        store.addMeeting(meeting("M1", "Board", "C1"));
        CalendarEventsLoader loader = new CalendarEventsLoader();
        loader.setRegion(store);

        List<CalendarEvent> events = loader.getEvents(DAY);
        assertEquals(1, events.size());
        assertEquals("Board", events.get(0).getTitle());
        assertEquals(DAY, events.get(0).getStart().toLocalDate());
        assertTrue(loader.getEvents(DAY.plusDays(1)).isEmpty());
    }

    @Test
    public void companyFilterKeepsOnlyThatCompanysMeetings() {
        MeetingStore store = new MeetingStore();
        store.addMeeting(meeting("M1", "Board", "C1"));
        store.addMeeting(meeting("M2", "Audit", "C2"));
        CalendarEventsLoader loader = new CalendarEventsLoader();
        loader.setRegion(store);
        loader.addEventType(new CompanyFilter("C2"));

        List<CalendarEvent> events = loader.getEvents(DAY);
        assertEquals(1, events.size());
        assertEquals("Audit", events.get(0).getTitle());
    }
}
