/*
 * Digester rules that turn a meeting detail XML document into a RemoteMeetingDetails with its
 * nested file, agenda and attendee lists. Each collection element pushes a new ArrayList. Every
 * child object is added to that list with add when its element closes. When the collection element
 * closes, the list is handed to the object beneath it on the stack through a setter. Patterns are
 * full paths, so files inside an agenda never reach the meeting's own file list.
 */
package com.tortaro.anywherepad.premeeting;

import java.util.ArrayList;

import com.tortaro.anywherepad.utils.SWTUtils;

import org.apache.commons.digester3.Digester;

public class MeetingSchedDetailDigester extends Digester {	
	
	public MeetingSchedDetailDigester() {
		setValidating(false);		
		// keep external entities out of the parsed XML
		try {
			setFeature("http://xml.org/sax/features/external-general-entities", false);
			setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			SWTUtils.logError(e);
		}
		// Attributes of the meeting element map to properties of the same name.
		this.addObjectCreate("meetings/meeting", RemoteMeetingDetails.class);
		this.addSetProperties("meetings/meeting", "id", "id");
		this.addSetProperties("meetings/meeting", "title", "title");
		this.addSetProperties("meetings/meeting", "schedule", "schedule");
		this.addSetProperties("meetings/meeting", "isPrivate", "isPrivate");
		this.addSetProperties("meetings/meeting", "passcode", "passcode");
		this.addSetProperties("meetings/meeting", "preparedBy", "preparedBy");
		this.addSetProperties("meetings/meeting", "hostName", "hostName");		
		this.addSetProperties("meetings/meeting", "onlineMeetingId", "onlineMeetingId");
		this.addSetProperties("meetings/meeting", "formattedSchedule", "formattedSchedule");
		this.addSetProperties("meetings/meeting", "alternativeName", "alternativeName");
		this.addSetProperties("meetings/meeting", "email", "email");
		this.addSetProperties("meetings/meeting", "isHost", "isHost");
		this.addSetProperties("meetings/meeting", "hostDate", "hostDate");
		
		// The meeting-level files list: each file's itemNo, docId, name, size, objId and
		// convertedSize attributes are set on a FileDetails, which is then added to the list.
		this.addObjectCreate("meetings/meeting/files", ArrayList.class);				
			this.addObjectCreate("meetings/meeting/files/file", FileDetails.class);
			this.addSetProperties("meetings/meeting/files/file", "itemNo", "itemNo");
			this.addSetProperties("meetings/meeting/files/file", "docId", "docId");
			this.addSetProperties("meetings/meeting/files/file", "name", "name");
			this.addSetProperties("meetings/meeting/files/file", "size", "size");
			this.addSetProperties("meetings/meeting/files/file", "objId", "objId");
			this.addSetProperties("meetings/meeting/files/file", "convertedSize", "convertedSize");
			this.addSetNext("meetings/meeting/files/file", "add");
			
		// When files closes, the list is passed to the meeting's setFiles.
		this.addSetNext("meetings/meeting/files", "setFiles");
		// The agendas list holds AgendaDetails. Each agenda can carry its own files list, built
		// the same way as the meeting-level one.
		this.addObjectCreate("meetings/meeting/agendas", ArrayList.class);				
			this.addObjectCreate("meetings/meeting/agendas/agenda", AgendaDetails.class);
			this.addSetProperties("meetings/meeting/agendas/agenda", "itemNo", "itemNo");
			this.addSetProperties("meetings/meeting/agendas/agenda", "title", "title");
			this.addSetProperties("meetings/meeting/agendas/agenda", "duration", "duration");
			this.addSetProperties("meetings/meeting/agendas/agenda", "type", "type");
			
			this.addObjectCreate("meetings/meeting/agendas/agenda/files", ArrayList.class);				
				this.addObjectCreate("meetings/meeting/agendas/agenda/files/file", FileDetails.class);
				this.addSetProperties("meetings/meeting/agendas/agenda/files/file", "itemNo", "itemNo");
				this.addSetProperties("meetings/meeting/agendas/agenda/files/file", "docId", "docId");
				this.addSetProperties("meetings/meeting/agendas/agenda/files/file", "name", "name");
				this.addSetProperties("meetings/meeting/agendas/agenda/files/file", "size", "size");
				this.addSetProperties("meetings/meeting/agendas/agenda/files/file", "objId", "objId");
				this.addSetProperties("meetings/meeting/agendas/agenda/files/file", "convertedSize", "convertedSize");
				this.addSetNext("meetings/meeting/agendas/agenda/files/file", "add");
				
			// Here the object beneath the list is the AgendaDetails, so setFiles is called on the
			// agenda and not on the meeting. The agenda itself is added to the agendas list only
			// afterward, when its element closes.
			this.addSetNext("meetings/meeting/agendas/agenda/files", "setFiles");
			this.addSetNext("meetings/meeting/agendas/agenda", "add");
			
		this.addSetNext("meetings/meeting/agendas", "setAgendas");
		
		// The attendees list collects AttendeeDetails and goes to setAttendees when attendees
		// closes.
		this.addObjectCreate("meetings/meeting/attendees", ArrayList.class);
			this.addObjectCreate("meetings/meeting/attendees/attendee", AttendeeDetails.class);								
			this.addSetProperties("meetings/meeting/attendees/attendee", "itemNo", "itemNo");
			this.addSetProperties("meetings/meeting/attendees/attendee", "name", "name");
			this.addSetProperties("meetings/meeting/attendees/attendee", "role", "role");
			this.addSetProperties("meetings/meeting/attendees/attendee", "group", "group");	
			this.addSetProperties("meetings/meeting/attendees/attendee", "loginId", "loginId");	
			this.addSetProperties("meetings/meeting/attendees/attendee", "email", "email");	
			this.addSetNext("meetings/meeting/attendees/attendee", "add");		
			
		this.addSetNext("meetings/meeting/attendees", "setAttendees");	
		
	}
	
		
}
