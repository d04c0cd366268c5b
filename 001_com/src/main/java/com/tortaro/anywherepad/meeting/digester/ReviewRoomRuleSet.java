/*
 * Maps each meetings/reviewroom element onto a RemoteMeetingDetails that is counted and added to
 * the MeetingList. Its fields are filled from nested XML: text, organisers, related company,
 * files, agendas, attendees, file history and watermark rules. Each collection element pushes an
 * ArrayList and its items are added to that list. When the collection ends, the list goes to a
 * setter on the object directly below it.
 */
package com.tortaro.anywherepad.meeting.digester;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.AgendaItem2;
import com.tortaro.anywherepad.meeting.FileRevision;
import com.tortaro.anywherepad.meeting.FileHistory;
import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.meeting.Participant;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.WatermarkRuleSet;
import com.tortaro.anywherepad.watermark.ScopeType;
import com.tortaro.company.config.CompanyRuleSet;

import java.util.ArrayList;

import org.apache.commons.digester3.Digester;
import org.apache.commons.digester3.RuleSet;

/**
 * A set of rules for a review room containing its details.
 *
 */
public class ReviewRoomRuleSet implements RuleSet {

    /**
     * Holds the watermark rule set from the latest addRuleInstances call; each call replaces it.
     */
    private WatermarkRuleSet<RemoteMeetingDetails> reviewRoomRules;

    public ReviewRoomRuleSet() {

    }

    @Override
    public void addRuleInstances(Digester digester) {

        // This rule is registered before the create rule, so at element end the meeting is popped
        // first. incrementRecordsReturned then runs on the MeetingList beneath it.
        digester.addCallMethod("meetings/reviewroom", "incrementRecordsReturned");
        digester.addObjectCreate("meetings/reviewroom", RemoteMeetingDetails.class);
        // At element end, after its children have set its fields, the finished meeting is passed
        // to addMeeting on the MeetingList.
        digester.addSetNext("meetings/reviewroom", "addMeeting");
        // Renames attributes: private to privateInd, relCompanyId to companyId and cmpDisp to
        // companyDisplayType. Other attributes set same-named properties.
        digester.addSetProperties("meetings/reviewroom", new String[]{"private", "relCompanyId", "cmpDisp"},
                new String[]{"privateInd", "companyId", "companyDisplayType"});
        // Body text of purpose and commentary sets these properties on the meeting.
        digester.addBeanPropertySetter("meetings/reviewroom/more_mtg_info/purpose", "purpose");
        digester.addBeanPropertySetter("meetings/reviewroom/more_mtg_info/commentary", "commentary");

        // organisers
        digester.addObjectCreate("meetings/reviewroom/organisers", ArrayList.class);
        digester.addObjectCreate("meetings/reviewroom/organisers/organiser", Organiser.class);
        digester.addSetProperties("meetings/reviewroom/organisers/organiser", new String[]{"prm"}, new String[]{"primary"});
        digester.addSetNext("meetings/reviewroom/organisers/organiser", "add");
        // When organisers ends, the list of Organiser objects goes to setOrganisers on the
        // meeting.
        digester.addSetNext("meetings/reviewroom/organisers", "setOrganisers");

        // related company
        digester.addRuleSet(new CompanyRuleSet("meetings/reviewroom/"));

        // files
        digester.addObjectCreate("meetings/reviewroom/files", ArrayList.class);
        digester.addObjectCreate("meetings/reviewroom/files/file", MeetingFile.class);
        digester.addSetProperties("meetings/reviewroom/files/file");
        digester.addSetNext("meetings/reviewroom/files/file", "add");
        digester.addSetNext("meetings/reviewroom/files", "setFiles");

        // agendas
        digester.addObjectCreate("meetings/reviewroom/agendas", ArrayList.class);
        digester.addObjectCreate("meetings/reviewroom/agendas/agenda", AgendaItem2.class);
        // presenterUserId sets leadPresenterId on the agenda item.
        digester.addSetProperties("meetings/reviewroom/agendas/agenda", "presenterUserId", "leadPresenterId");

        // An agenda's files list sits above the agenda item, so setFiles targets the agenda, not
        // the meeting.
        digester.addObjectCreate("meetings/reviewroom/agendas/agenda/files", ArrayList.class);
        digester.addObjectCreate("meetings/reviewroom/agendas/agenda/files/file", MeetingFile.class);
        digester.addSetProperties("meetings/reviewroom/agendas/agenda/files/file");
        digester.addSetNext("meetings/reviewroom/agendas/agenda/files/file", "add");
        digester.addSetNext("meetings/reviewroom/agendas/agenda/files", "setFiles");

        // This fires at the agenda's own end, after its files are set, and adds the agenda to the
        // agendas list.
        digester.addSetNext("meetings/reviewroom/agendas/agenda", "add");
        digester.addSetNext("meetings/reviewroom/agendas", "setAgendas");

        // attendees
        digester.addObjectCreate("meetings/reviewroom/attendees", ArrayList.class);
        digester.addObjectCreate("meetings/reviewroom/attendees/attendee", Participant.class);
        digester.addSetProperties("meetings/reviewroom/attendees/attendee");
        digester.addSetNext("meetings/reviewroom/attendees/attendee", "add");
        digester.addSetNext("meetings/reviewroom/attendees", "setAttendees");

        // file history
        digester.addObjectCreate("meetings/reviewroom/meetingFileVersions", ArrayList.class);
        digester.addObjectCreate("meetings/reviewroom/meetingFileVersions/fileHistory", FileHistory.class);
        digester.addSetProperties("meetings/reviewroom/meetingFileVersions/fileHistory");

        digester.addObjectCreate("meetings/reviewroom/meetingFileVersions/fileHistory/fileRevision", FileRevision.class);
        digester.addSetProperties("meetings/reviewroom/meetingFileVersions/fileHistory/fileRevision");
        // Each revision is added to its FileHistory, and each history goes into the outer list
        // given to setFileHistory.
        digester.addSetNext("meetings/reviewroom/meetingFileVersions/fileHistory/fileRevision", "add");
        digester.addSetNext("meetings/reviewroom/meetingFileVersions/fileHistory", "add");
        digester.addSetNext("meetings/reviewroom/meetingFileVersions", "setFileHistory");

        // watermark
        reviewRoomRules = new WatermarkRuleSet<RemoteMeetingDetails>("meetings/reviewroom", AppContext.requireLoginUser(), ScopeType.REVIEW_ROOM, RemoteMeetingDetails::getMeetingId);
        digester.addRuleSet(reviewRoomRules);
    }

    @Override
    public String getNamespaceURI() {
        return "";
    }

}
