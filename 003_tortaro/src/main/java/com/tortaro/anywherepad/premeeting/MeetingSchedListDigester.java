/*
 * Builds a Commons Digester rule set that turns a meetings XML document into a MeetingList holding
 * one RemoteMeetingDetails per meeting element. Each element pattern creates a bean and copies the
 * named XML attributes onto bean properties. Nested files, agendas and attendees are collected
 * into ArrayLists, which are handed to their parent through setFiles, setAgendas or setAttendees.
 * Calling parse on an instance returns the MeetingList root.
 */
package com.tortaro.anywherepad.premeeting;

import java.util.ArrayList;

import org.apache.commons.digester3.Digester;

public class MeetingSchedListDigester extends Digester {

	public MeetingSchedListDigester() {
		super();
		// The parser does no DTD or schema validation of the input.
		setValidating(false);
		// This object is pushed when the meetings element opens and stays at the bottom of the
		// stack, so parse returns it and addRemoteMeeting is called on it.
		addObjectCreate("meetings", MeetingList.class);
		addSetProperties("meetings", "serverId", "serverId");
		addObjectCreate("meetings/meeting", RemoteMeetingDetails.class);
		addSetProperties("meetings/meeting","id","id");
		addSetProperties("meetings/meeting","title","title");
		addSetProperties("meetings/meeting","schedule","schedule");
		addSetProperties("meetings/meeting","isPrivate","isPrivate");
		addSetProperties("meetings/meeting","passcode","passcode");
		addSetProperties("meetings/meeting","preparedBy","preparedBy");
		addSetProperties("meetings/meeting","hostName","hostName");
		addSetProperties("meetings/meeting","onlineMeetingId","onlineMeetingId");
		addSetProperties("meetings/meeting","formattedSchedule","formattedSchedule");
		addSetProperties("meetings/meeting","alternativeName","alternativeName");
		addSetProperties("meetings/meeting","email","email");
		addSetProperties("meetings/meeting","isHost","isHost");
		addSetProperties("meetings/meeting","hostDate","hostDate");
		// The XML attribute private is mapped onto the property privateInd, apart from the
		// isPrivate attribute above.
		addSetProperties("meetings/meeting","private","privateInd");
		// Patterns here are matched as full paths with no wildcards, so this list only collects
		// files directly under a meeting; agenda files have their own pattern below.
		addObjectCreate("meetings/meeting/files", ArrayList.class);
		addObjectCreate("meetings/meeting/files/file", FileDetails.class);
		addSetProperties("meetings/meeting/files/file","itemNo","itemNo");
		addSetProperties("meetings/meeting/files/file","docId","docId");
		addSetProperties("meetings/meeting/files/file","name","name");
		addSetProperties("meetings/meeting/files/file","size","size");
		addSetProperties("meetings/meeting/files/file","objId","objId");
		// When a file element closes, this rule ends before the object-create rule pops, so the
		// FileDetails on top is added to the ArrayList just beneath it.
		addSetNext("meetings/meeting/files/file", "add");
		// When the files element closes, the filled list is passed to the enclosing
		// RemoteMeetingDetails through setFiles.
		addSetNext("meetings/meeting/files", "setFiles");
		addObjectCreate("meetings/meeting/agendas", ArrayList.class );
		addObjectCreate("meetings/meeting/agendas/agenda", AgendaDetails.class);
		addSetProperties("meetings/meeting/agendas/agenda","itemNo","itemNo");
		addSetProperties("meetings/meeting/agendas/agenda","title","title");
		addSetProperties("meetings/meeting/agendas/agenda","duration","duration");
		addSetProperties("meetings/meeting/agendas/agenda","type","type");
		addObjectCreate("meetings/meeting/agendas/agenda/files", ArrayList.class);
		addObjectCreate("meetings/meeting/agendas/agenda/files/file", FileDetails.class);
		addSetProperties("meetings/meeting/agendas/agenda/files/file","itemNo","itemNo");
		addSetProperties("meetings/meeting/agendas/agenda/files/file","docId","docId");
		addSetProperties("meetings/meeting/agendas/agenda/files/file","name","name");
		addSetProperties("meetings/meeting/agendas/agenda/files/file","size","size");
		addSetProperties("meetings/meeting/agendas/agenda/files/file","objId","objId");
		addSetNext("meetings/meeting/agendas/agenda/files/file", "add");
		// Here setFiles targets the enclosing AgendaDetails, so each agenda gets its own file
		// list.
		addSetNext("meetings/meeting/agendas/agenda/files", "setFiles");
		addSetNext("meetings/meeting/agendas/agenda", "add");
		addSetNext("meetings/meeting/agendas", "setAgendas");
		addObjectCreate("meetings/meeting/attendees", ArrayList.class );
		addObjectCreate("meetings/meeting/attendees/attendee",AttendeeDetails.class);
		addSetProperties("meetings/meeting/attendees/attendee","itemNo","itemNo");
		addSetProperties("meetings/meeting/attendees/attendee","name","name");
		addSetProperties("meetings/meeting/attendees/attendee","role","role");
		addSetProperties("meetings/meeting/attendees/attendee","group","group");
		addSetProperties("meetings/meeting/attendees/attendee","loginId","loginId");
		addSetProperties("meetings/meeting/attendees/attendee","email","email");
		addSetNext("meetings/meeting/attendees/attendee", "add");
		addSetNext("meetings/meeting/attendees", "setAttendees");
		// This fires on each closing meeting tag, after its lists are already set, and attaches
		// the finished meeting to the MeetingList root.
		addSetNext("meetings/meeting", "addRemoteMeeting");
	}

}
