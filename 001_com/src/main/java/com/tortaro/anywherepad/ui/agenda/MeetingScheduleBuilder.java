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
    public MeetingScheduleBuilder withHostName(String hostName) { schedule.hostName = hostName; return this; }
    public MeetingScheduleBuilder withMeetingClosed(boolean meetingClosed) { schedule.meetingClosed = meetingClosed; return this; }
    public MeetingScheduleBuilder withVenue(String venue) { schedule.venue = venue; return this; }
    public MeetingScheduleBuilder withOrganisers(List<Organiser> organisers) { schedule.organisers = organisers; return this; }
    public MeetingScheduleBuilder withAttendees(List<Participant> attendees) { schedule.attendees = attendees; return this; }
    public MeetingScheduleBuilder withTimezone(String timezone) { schedule.timezone = timezone; return this; }
    public MeetingScheduleBuilder withPurpose(String purpose) { schedule.purpose = purpose; return this; }
    public MeetingScheduleBuilder withCommentary(String commentary) { schedule.commentary = commentary; return this; }
    public MeetingScheduleBuilder withAgendaCoverSheet(String agendaCoverSheet) { schedule.agendaCoverSheet = agendaCoverSheet; return this; }
    public MeetingScheduleBuilder withMeetingCoverTemplatePath(String meetingCoverTemplatePath) { schedule.meetingCoverTemplatePath = meetingCoverTemplatePath; return this; }
    public MeetingScheduleBuilder withAgendaCoverTemplatePath(String agendaCoverTemplatePath) { schedule.agendaCoverTemplatePath = agendaCoverTemplatePath; return this; }
    public MeetingScheduleBuilder withMeetingType(String meetingType) { schedule.meetingType = meetingType; return this; }
    public MeetingScheduleBuilder withDuration(String duration) { schedule.duration = duration; return this; }
    public MeetingScheduleBuilder withSchedule(com.tortaro.anywherepad.meeting3.MeetingSchedule meetingSchedule) { schedule.schedule = meetingSchedule; return this; }
    public MeetingScheduleBuilder withReviewRoomPurpose(String reviewRoomPurpose) { schedule.reviewRoomPurpose = reviewRoomPurpose; return this; }
    public MeetingScheduleBuilder withId(String id) { schedule.id = id; return this; }
    public MeetingScheduleBuilder withOnlineMeetingId(String onlineMeetingId) { schedule.onlineMeetingId = onlineMeetingId; return this; }
    public MeetingScheduleBuilder withStatus(String status) { schedule.status = status; return this; }
    public MeetingScheduleBuilder withAgendaMode(String agendaMode) { schedule.agendaMode = agendaMode; return this; }
    public MeetingScheduleBuilder withClosed(boolean closed) { schedule.closed = closed; return this; }
    public MeetingScheduleBuilder withPrimaryLanguageTitle(String primaryLanguageTitle) { schedule.primaryLanguageTitle = primaryLanguageTitle; return this; }
    public MeetingScheduleBuilder withEnabled(boolean enabled) { schedule.enabled = enabled; return this; }
    public MeetingScheduleBuilder withCompany(RecipientGroup company) { schedule.company = company; return this; }
    public MeetingScheduleBuilder withCompanyDisplayType(ScopeLevel companyDisplayType) { schedule.companyDisplayType = companyDisplayType; return this; }
    public MeetingScheduleBuilder withFinalized(boolean finalized) { schedule.finalized = finalized; return this; }
    public MeetingScheduleBuilder withMeetingRoleId(String meetingRoleId) { schedule.meetingRoleId = meetingRoleId; return this; }

    public MeetingScheduleBuilder addItem(AgendaSection section) {
        schedule.addItem(section);
        return this;
    }

    public MeetingSchedule build() {
        return schedule;
    }
}
