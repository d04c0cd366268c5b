package com.tortaro.anywherepad.ui.agenda;

import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.meeting.Participant;
import com.tortaro.anywherepad.meeting.ScopeLevel;

import java.util.List;

/**
 * Fills a {@link MeetingSchedule} field by field.
 */
public class MeetingScheduleBuilder {

    private final MeetingSchedule schedule = new MeetingSchedule();

    public MeetingScheduleBuilder withName(String name) { schedule.name = name; return this; }
    public MeetingScheduleBuilder withStartTime(String startTime) { schedule.startTime = startTime; return this; }
    public MeetingScheduleBuilder withArchived(boolean archived) { schedule.archived = archived; return this; }
    public MeetingScheduleBuilder withEndTime(String endTime) { schedule.endTime = endTime; return this; }
    public MeetingScheduleBuilder withAttendees(List<Organiser> attendees) { schedule.attendees = attendees; return this; }
    public MeetingScheduleBuilder withMembers(List<Participant> members) { schedule.members = members; return this; }
    public MeetingScheduleBuilder withMeetingDate(String meetingDate) { schedule.meetingDate = meetingDate; return this; }
    public MeetingScheduleBuilder withPurpose(String purpose) { schedule.purpose = purpose; return this; }
    public MeetingScheduleBuilder withMinutes(String minutes) { schedule.minutes = minutes; return this; }
    public MeetingScheduleBuilder withChairperson(String chairperson) { schedule.chairperson = chairperson; return this; }
    public MeetingScheduleBuilder withLocation(String location) { schedule.location = location; return this; }
    public MeetingScheduleBuilder withCode(String code) { schedule.code = code; return this; }
    public MeetingScheduleBuilder withVenue(String venue) { schedule.venue = venue; return this; }
    public MeetingScheduleBuilder withConferenceLink(String conferenceLink) { schedule.conferenceLink = conferenceLink; return this; }
    public MeetingScheduleBuilder withSchedule(com.tortaro.anywherepad.meeting3.MeetingSchedule meetingSchedule) { schedule.schedule = meetingSchedule; return this; }
    public MeetingScheduleBuilder withTagline(String tagline) { schedule.tagline = tagline; return this; }
    public MeetingScheduleBuilder withTopic(String topic) { schedule.topic = topic; return this; }
    public MeetingScheduleBuilder withReference(String reference) { schedule.reference = reference; return this; }
    public MeetingScheduleBuilder withClerk(String clerk) { schedule.clerk = clerk; return this; }
    public MeetingScheduleBuilder withAgendaMode(String agendaMode) { schedule.agendaMode = agendaMode; return this; }
    public MeetingScheduleBuilder withClosed(boolean closed) { schedule.closed = closed; return this; }
    public MeetingScheduleBuilder withExtra(String extra) { schedule.extra = extra; return this; }
    public MeetingScheduleBuilder withEnabled(boolean enabled) { schedule.enabled = enabled; return this; }
    public MeetingScheduleBuilder withFormat(RecipientGroup format) { schedule.format = format; return this; }
    public MeetingScheduleBuilder withFilter(ScopeLevel filter) { schedule.filter = filter; return this; }
    public MeetingScheduleBuilder withFinalized(boolean finalized) { schedule.finalized = finalized; return this; }
    public MeetingScheduleBuilder withRoom(String room) { schedule.room = room; return this; }

    public MeetingScheduleBuilder addItem(AgendaSection section) {
        schedule.addItem(section);
        return this;
    }

    public MeetingSchedule build() {
        return schedule;
    }
}
