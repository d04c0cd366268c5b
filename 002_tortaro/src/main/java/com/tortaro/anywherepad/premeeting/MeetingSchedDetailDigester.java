/*
 * Maps a meeting schedule and details XML document onto RemoteMeetingDetails objects. Each meeting
 * element becomes one RemoteMeetingDetails carrying schedule, modification-date and extra text
 * fields, plus lists of files, agendas, attendees and organisers. Every list is an ArrayList
 * created at its container element and filled with add as each child element closes. At the
 * container's close, the list is handed to the parent's setter. Agendas carry their own file
 * lists, and each of those files collects permitted user IDs. No rule creates an object for the
 * meetings root, and no rule attaches a meeting to a parent.
 */
package com.tortaro.anywherepad.premeeting;

import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester3.Digester;
import org.xml.sax.SAXException;

public class MeetingSchedDetailDigester extends Digester {
    
    /**
     *  Constructor -- configures mapping rules for schedule and details response XML
     */
    public MeetingSchedDetailDigester() {
        super();
        // Validation is turned off, so the XML is not checked against any schema or DTD before the
        // rules run.
        setValidating(false);

        // Do not resolve external entities or DTDs
        try {
            setFeature("http://xml.org/sax/features/external-general-entities", false);
            setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException | SAXException e) {
            // parser does not support these features; keep its defaults
        }

        // Created at the start of each meeting element, so every rule below with a
        // meetings/meeting prefix acts on this object or on objects nested under it.
        addObjectCreate("meetings/meeting", RemoteMeetingDetails.class);
        addSetProperties("meetings/meeting", "id", "id");
        addSetProperties("meetings/meeting", "title", "title");
        addSetProperties("meetings/meeting", "schedule", "schedule");
        addSetProperties("meetings/meeting", "isPrivate", "isPrivate");
        addSetProperties("meetings/meeting", "passcode", "passcode");
        addSetProperties("meetings/meeting", "preparedBy", "preparedBy");
        addSetProperties("meetings/meeting", "meetingType", "meetingType");
        addSetProperties("meetings/meeting", "hostName", "hostName");
        addSetProperties("meetings/meeting", "onlineMeetingId", "onlineMeetingId");
        addSetProperties("meetings/meeting", "formattedSchedule", "formattedSchedule");
        addSetProperties("meetings/meeting", "tzLocation", "tzLocation");
        addSetProperties("meetings/meeting", "alternativeName", "alternativeName");
        addSetProperties("meetings/meeting", "email", "email");
        addSetProperties("meetings/meeting", "isHost", "isHost");
        addSetProperties("meetings/meeting", "hostDate", "hostDate");
        // Unlike the meeting-list rules, these add timezone and duration.
        addSetProperties("meetings/meeting", "timezone", "timezone");
        addSetProperties("meetings/meeting", "duration", "duration");        
        
        // Per-field modification dates for title, venue, schedule and duration are copied as
        // attributes like any other property.
        addSetProperties("meetings/meeting", "titleLastModDt", "titleLastModDt");
        addSetProperties("meetings/meeting", "venueLastModDt", "venueLastModDt");
        addSetProperties("meetings/meeting", "scheduleLastModDt", "scheduleLastModDt");
        addSetProperties("meetings/meeting", "durationLastModDt", "durationLastModDt");
        
        // These take the element's body text, not an attribute, and set it on the
        // RemoteMeetingDetails. Nothing on the stack sits above it here, because more_mtg_info
        // creates no object.
        addBeanPropertySetter("meetings/meeting/more_mtg_info/purpose", "purpose");
        addBeanPropertySetter("meetings/meeting/more_mtg_info/commentary", "commentary");
        
        // file list with details
        addObjectCreate("meetings/meeting/files", ArrayList.class);
        // Each file element becomes a FileDetails that sits above the ArrayList created for files.
        addObjectCreate("meetings/meeting/files/file", FileDetails.class);
        addSetProperties("meetings/meeting/files/file", "itemNo", "itemNo");
        addSetProperties("meetings/meeting/files/file", "docId", "docId");
        addSetProperties("meetings/meeting/files/file", "name", "name");
        addSetProperties("meetings/meeting/files/file", "size", "size");
        addSetProperties("meetings/meeting/files/file", "objId", "objId");
        addSetProperties("meetings/meeting/files/file", "convertedSize", "convertedSize");
        // When file closes, its FileDetails is added to the ArrayList; when files closes, the
        // whole list goes to setFiles on the meeting. If there is no files element, setFiles is
        // not called.
        addSetNext("meetings/meeting/files/file", "add");
        addSetNext("meetings/meeting/files", "setFiles");

        // agenda data with files
        addObjectCreate("meetings/meeting/agendas", ArrayList.class);
        // Each agenda becomes an AgendaDetails, pushed above the agendas ArrayList.
        addObjectCreate("meetings/meeting/agendas/agenda", AgendaDetails.class);
        addSetProperties("meetings/meeting/agendas/agenda", "itemNo", "itemNo");
        addSetProperties("meetings/meeting/agendas/agenda", "title", "title");
        addSetProperties("meetings/meeting/agendas/agenda", "duration", "duration");
        addSetProperties("meetings/meeting/agendas/agenda", "type", "type");
        addSetProperties("meetings/meeting/agendas/agenda", "mtgAgendaId", "mtgAgendaId");
        addSetProperties("meetings/meeting/agendas/agenda", "lastModDt", "lastModDt");
        // The one renamed mapping: the presenterUserId attribute fills the leadPresenterId
        // property.
        addSetProperties("meetings/meeting/agendas/agenda", "presenterUserId", "leadPresenterId");
        
        // Agenda files use their own ArrayList, pushed above the AgendaDetails, so they go to that
        // agenda and not to the meeting.
        addObjectCreate("meetings/meeting/agendas/agenda/files", ArrayList.class);
        addObjectCreate("meetings/meeting/agendas/agenda/files/file", FileDetails.class);
        addSetProperties("meetings/meeting/agendas/agenda/files/file", "itemNo", "itemNo");
        addSetProperties("meetings/meeting/agendas/agenda/files/file", "docId", "docId");
        addSetProperties("meetings/meeting/agendas/agenda/files/file", "name", "name");
        addSetProperties("meetings/meeting/agendas/agenda/files/file", "size", "size");
        addSetProperties("meetings/meeting/agendas/agenda/files/file", "objId", "objId");
        addSetProperties("meetings/meeting/agendas/agenda/files/file", "convertedSize", "convertedSize");
        
        // Only agenda files map these extra attributes: agenda ID, modification date, page count
        // and the restricted flag.
        addSetProperties("meetings/meeting/agendas/agenda/files/file", "mtgAgendaId", "mtgAgendaId");
        addSetProperties("meetings/meeting/agendas/agenda/files/file", "lastModDt", "lastModDt");
        addSetProperties("meetings/meeting/agendas/agenda/files/file", "pageCount", "pageCount");
        addSetProperties("meetings/meeting/agendas/agenda/files/file", "restricted", "restricted");
        
        // perm and user create no objects, so addPermUser is called on the enclosing FileDetails.
        // It runs once for each user element, with that element's id attribute as its only
        // argument.
        addCallMethod("meetings/meeting/agendas/agenda/files/file/perm/user", "addPermUser", 1);        
        addCallParam("meetings/meeting/agendas/agenda/files/file/perm/user", 0, "id");
        
        // These fire from the innermost element outward. Each file is added to its agenda's list,
        // the list is set on the AgendaDetails, each agenda is added to the agendas list, and that
        // list is set on the meeting.
        addSetNext("meetings/meeting/agendas/agenda/files/file", "add");
        addSetNext("meetings/meeting/agendas/agenda/files", "setFiles");
        
        addSetNext("meetings/meeting/agendas/agenda", "add");
        addSetNext("meetings/meeting/agendas", "setAgendas");
        
        // attendee list
        addObjectCreate("meetings/meeting/attendees", ArrayList.class);
        // Attendees follow the same list pattern. Each AttendeeDetails is filled from attributes
        // and added, and the list goes to setAttendees when attendees closes.
        addObjectCreate("meetings/meeting/attendees/attendee", AttendeeDetails.class);
        addSetProperties("meetings/meeting/attendees/attendee", "itemNo", "itemNo");
        addSetProperties("meetings/meeting/attendees/attendee", "name", "name");
        addSetProperties("meetings/meeting/attendees/attendee", "role", "role");
        addSetProperties("meetings/meeting/attendees/attendee", "group", "group");
        addSetProperties("meetings/meeting/attendees/attendee", "loginId", "loginId");
        addSetProperties("meetings/meeting/attendees/attendee", "email", "email");
        addSetNext("meetings/meeting/attendees/attendee", "add");
        addSetNext("meetings/meeting/attendees", "setAttendees");
        
        // Organisers list 
        addObjectCreate("meetings/meeting/organisers", ArrayList.class);
        // Organisers follow the same pattern, with OrganiserDetails objects collected and handed
        // to setOrganisers.
        addObjectCreate("meetings/meeting/organisers/organiser", OrganiserDetails.class);
        addSetProperties("meetings/meeting/organisers/organiser", "userId", "userId");
        addSetProperties("meetings/meeting/organisers/organiser", "name", "name");
        addSetProperties("meetings/meeting/organisers/organiser", "post", "post");
        addSetProperties("meetings/meeting/organisers/organiser", "loginId", "loginId");
        addSetProperties("meetings/meeting/organisers/organiser", "email", "email");
        addSetProperties("meetings/meeting/organisers/organiser", "title", "title");
        addSetNext("meetings/meeting/organisers/organiser", "add");
        addSetNext("meetings/meeting/organisers", "setOrganisers");
    }
}
