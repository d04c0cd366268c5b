/*
 * Builds Digester rules that turn the scheduled-meetings XML into a MeetingList. The root meetings
 * element creates the list, each meeting element creates a RemoteMeetingDetails, and nested files,
 * agendas, organisers and attendees each build an ArrayList of detail beans. Rules are matched by
 * element path and objects sit on Digester's stack, so a child object is handed to its parent by a
 * set-next rule when its element closes. The MeetingList, as the first object created, is what
 * parse returns.
 */
package com.tortaro.anywherepad.premeeting;

import java.util.ArrayList;

import org.apache.commons.digester3.Digester;

/**
 * Rules for parsing XML
 * 
 * Apache digester helps in parsing the XML response for the scheduled meeting 
 * data too.
 */
public class MeetingSchedListDigester extends Digester {
	
	public MeetingSchedListDigester() {
		// No DTD or schema check is done; the XML is only matched against the patterns below.
		setValidating(false);
		addObjectCreate("meetings", MeetingList.class);
		// Each addSetProperties call maps one XML attribute onto a bean property of the object on
		// top of the stack; an absent attribute simply leaves that property unset.
		addSetProperties("meetings", "serverId", "serverId");
		addSetProperties("meetings", "deltaId", "deltaId");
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
		// Here the attribute and property names differ, so the mapping renames: private goes to
		// privateInd, and below relCompanyId goes to companyId.
		addSetProperties("meetings/meeting", "private", "privateInd");
		addSetProperties("meetings/meeting", "timezone", "timezone");
		addSetProperties("meetings/meeting", "duration", "duration");
		addSetProperties("meetings/meeting", "relCompanyId", "companyId");
		addSetProperties("meetings/meeting", "companyGroup", "companyGroup");
		addSetProperties("meetings/meeting", "actionType", "actionType");
		addSetProperties("meetings/meeting", "titleLastModDt", "titleLastModDt");
		addSetProperties("meetings/meeting", "venueLastModDt", "venueLastModDt");
		addSetProperties("meetings/meeting", "scheduleLastModDt", "scheduleLastModDt");
		addSetProperties("meetings/meeting", "durationLastModDt", "durationLastModDt");
		
		// Unlike the attribute rules, these take the body text of the purpose and commentary
		// elements nested in more_mtg_info and set it on the current meeting.
		addBeanPropertySetter("meetings/meeting/more_mtg_info/purpose", "purpose");
		addBeanPropertySetter("meetings/meeting/more_mtg_info/commentary", "commentary");
		
		// The list is pushed above the meeting and each file is added to it. When files closes,
		// the whole list is passed to setFiles, so a meeting without a files element never has
		// setFiles called.
		addObjectCreate("meetings/meeting/files", ArrayList.class);
		addObjectCreate("meetings/meeting/files/file", FileDetails.class);
		addSetProperties("meetings/meeting/files/file", "itemNo", "itemNo");
		addSetProperties("meetings/meeting/files/file", "docId", "docId");
		addSetProperties("meetings/meeting/files/file", "name", "name");
		addSetProperties("meetings/meeting/files/file", "size", "size");
		addSetProperties("meetings/meeting/files/file", "objId", "objId");
		addSetNext("meetings/meeting/files/file", "add");
		addSetNext("meetings/meeting/files", "setFiles");
		
		addObjectCreate("meetings/meeting/agendas", ArrayList.class);
		addObjectCreate("meetings/meeting/agendas/agenda", AgendaDetails.class);
		addSetProperties("meetings/meeting/agendas/agenda", "itemNo", "itemNo");
		addSetProperties("meetings/meeting/agendas/agenda", "title", "title");
		addSetProperties("meetings/meeting/agendas/agenda", "duration", "duration");
		addSetProperties("meetings/meeting/agendas/agenda", "type", "type");
		addSetProperties("meetings/meeting/agendas/agenda", "mtgAgendaId", "mtgAgendaId");
		addSetProperties("meetings/meeting/agendas/agenda", "lastModDt", "lastModDt");
		// The presenterUserId attribute is stored as leadPresenterId.
		addSetProperties("meetings/meeting/agendas/agenda", "presenterUserId", "leadPresenterId");
		
		// Agenda files use the same list pattern one level deeper, with extra attributes, and are
		// set on the agenda rather than the meeting.
		addObjectCreate("meetings/meeting/agendas/agenda/files", ArrayList.class);
		addObjectCreate("meetings/meeting/agendas/agenda/files/file", FileDetails.class);
		addSetProperties("meetings/meeting/agendas/agenda/files/file", "itemNo", "itemNo");
		addSetProperties("meetings/meeting/agendas/agenda/files/file", "docId", "docId");
		addSetProperties("meetings/meeting/agendas/agenda/files/file", "name", "name");
		addSetProperties("meetings/meeting/agendas/agenda/files/file", "size", "size");
		addSetProperties("meetings/meeting/agendas/agenda/files/file", "objId", "objId");
		addSetProperties("meetings/meeting/agendas/agenda/files/file", "mtgAgendaId", "mtgAgendaId");
		addSetProperties("meetings/meeting/agendas/agenda/files/file", "lastModDt", "lastModDt");
		addSetProperties("meetings/meeting/agendas/agenda/files/file", "pageCount", "pageCount");
		addSetProperties("meetings/meeting/agendas/agenda/files/file", "restricted", "restricted");
		// perm/user creates no object, so addPermUser is called on the enclosing FileDetails, once
		// per user element, with that element's id attribute as its single argument.
		addCallMethod("meetings/meeting/agendas/agenda/files/file/perm/user", "addPermUser", 1);
		addCallParam("meetings/meeting/agendas/agenda/files/file/perm/user", 0, "id");
		addSetNext("meetings/meeting/agendas/agenda/files/file", "add");
		addSetNext("meetings/meeting/agendas/agenda/files", "setFiles");
		// Agendas close after their files, so each agenda already holds its file list when it is
		// added to the agendas list.
		addSetNext("meetings/meeting/agendas/agenda", "add");
		addSetNext("meetings/meeting/agendas", "setAgendas");
		
		// Organisers and attendees repeat the list pattern: each entry bean is added to its
		// ArrayList, which is then handed to setOrganisers or setAttendees.
		addObjectCreate("meetings/meeting/organisers", ArrayList.class);
		addObjectCreate("meetings/meeting/organisers/organiser", OrganiserDetails.class);
		addSetProperties("meetings/meeting/organisers/organiser", "userId", "userId");
		addSetProperties("meetings/meeting/organisers/organiser", "name", "name");
		addSetProperties("meetings/meeting/organisers/organiser", "post", "post");
		addSetProperties("meetings/meeting/organisers/organiser", "loginId", "loginId");
		addSetProperties("meetings/meeting/organisers/organiser", "email", "email");
		addSetProperties("meetings/meeting/organisers/organiser", "title", "title");
		addSetProperties("meetings/meeting/organisers/organiser", "itemNo", "itemNo");
		addSetNext("meetings/meeting/organisers/organiser", "add");
		addSetNext("meetings/meeting/organisers", "setOrganisers");
		
		addObjectCreate("meetings/meeting/attendees", ArrayList.class);
		addObjectCreate("meetings/meeting/attendees/attendee", AttendeeDetails.class);
		addSetProperties("meetings/meeting/attendees/attendee", "itemNo", "itemNo");
		addSetProperties("meetings/meeting/attendees/attendee", "name", "name");
		addSetProperties("meetings/meeting/attendees/attendee", "role", "role");
		addSetProperties("meetings/meeting/attendees/attendee", "group", "group");
		addSetProperties("meetings/meeting/attendees/attendee", "loginId", "loginId");
		addSetProperties("meetings/meeting/attendees/attendee", "email", "email");
		addSetProperties("meetings/meeting/attendees/attendee", "meetingRoleId", "meetingRoleId");
		addSetNext("meetings/meeting/attendees/attendee", "add");
		addSetNext("meetings/meeting/attendees", "setAttendees");
		
		// When a meeting element ends, the finished RemoteMeetingDetails, with its child lists
		// already set, is passed to addRemoteMeeting on the MeetingList beneath it.
		addSetNext("meetings/meeting", "addRemoteMeeting");
	}
}
