/*
 * Builds a Commons Digester rule set that turns a remote-meeting XML document into a
 * RemoteMeetingDetails object graph, with lists of organisers, files, agendas, attendees, ad hoc
 * files and file histories. The root remote_meeting element creates the RemoteMeetingDetails
 * object, which stays at the bottom of the digester stack and is what getRoot returns after
 * parsing. Each collection element pushes an ArrayList, each child element pushes a detail object
 * that is added to that list when the child ends, and the filled list is then handed to a setter
 * on the object beneath it.
 */
package com.tortaro.anywherepad.premeeting;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.digester3.Digester;
import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.log4j.xml.DOMConfigurator;
import org.xml.sax.SAXException;

public class RemoteMeetingDetailsDigester extends Digester {

	public RemoteMeetingDetailsDigester() {
		super();
		// Validation is off, so a document that breaks its DTD or schema is still mapped rather
		// than rejected.
		setValidating(false);
		// keep external entities out of the parsed meeting XML
		try {
			// Turning off both general and parameter external entities stops the parser from
			// reading other files or URLs named in the document's DOCTYPE.
			setFeature("http://xml.org/sax/features/external-general-entities", false);
			setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// parser does not support these features; continue with its defaults
		}
		addObjectCreate( "remote_meeting", RemoteMeetingDetails.class );
		// Each call maps the named attribute of the element onto the bean property of the object
		// on top of the stack; an attribute missing from the element leaves that property
		// unchanged.
		addSetProperties( "remote_meeting", "id", "id" );
		addSetProperties( "remote_meeting", "title", "title" );
		addSetProperties( "remote_meeting", "schedule", "schedule" );
		addSetProperties( "remote_meeting", "isPrivate", "isPrivate" );
		addSetProperties( "remote_meeting", "passcode", "passcode" );
		addSetProperties( "remote_meeting", "preparedBy", "preparedBy" );
		addSetProperties( "remote_meeting", "meetingType", "meetingType" );
		addSetProperties( "remote_meeting", "hostName", "hostName" );
		addSetProperties( "remote_meeting", "onlineMeetingId", "onlineMeetingId" );
		addSetProperties( "remote_meeting", "formattedSchedule", "formattedSchedule" );
		addSetProperties( "remote_meeting", "tzLocation", "tzLocation" );
		addSetProperties( "remote_meeting", "alternativeName", "alternativeName" );
		addSetProperties( "remote_meeting", "email", "email" );
		addSetProperties("remote_meeting", "isHost", "isHost" );
		addSetProperties("remote_meeting", "hostDate", "hostDate" );
		addSetProperties("remote_meeting", "timezone", "timezone" );
		addSetProperties("remote_meeting", "duration", "duration" );
		addSetProperties("remote_meeting", "companyGroup", "companyGroup" );
		// The attribute name and property name differ here, so relCompanyId in the XML ends up in
		// the companyId property.
		addSetProperties("remote_meeting", "relCompanyId", "companyId" );
		addSetProperties("remote_meeting", "titleLastModDt", "titleLastModDt");
		addSetProperties("remote_meeting", "venueLastModDt", "venueLastModDt");
		addSetProperties("remote_meeting", "scheduleLastModDt", "scheduleLastModDt");
		addSetProperties("remote_meeting", "durationLastModDt", "durationLastModDt");
		// The more_mtg_info element creates no object, so the body text of purpose and commentary
		// is set on the RemoteMeetingDetails still on top of the stack.
		addBeanPropertySetter( "remote_meeting/more_mtg_info/purpose", "purpose" );
		addBeanPropertySetter( "remote_meeting/more_mtg_info/commentary", "commentary" );
		// Digester runs end rules in reverse order of registration, so each addSetNext below,
		// registered after its addObjectCreate, fires while the created object is still on the
		// stack and before it is popped.
		addObjectCreate( "remote_meeting/organisers", ArrayList.class );
		addObjectCreate( "remote_meeting/organisers/organiser", OrganiserDetails.class );
		addSetProperties( "remote_meeting/organisers/organiser", "userId", "userId" );
		addSetProperties( "remote_meeting/organisers/organiser", "name", "name" );
		addSetProperties( "remote_meeting/organisers/organiser", "post", "post" );
		addSetProperties( "remote_meeting/organisers/organiser", "loginId", "loginId" );
		addSetProperties( "remote_meeting/organisers/organiser", "email", "email" );
		addSetProperties( "remote_meeting/organisers/organiser", "title", "title" );
		// When an organiser element ends, the organiser is passed to add on the ArrayList beneath
		// it; when organisers ends, that list goes to setOrganisers on the meeting.
		addSetNext( "remote_meeting/organisers/organiser", "add" );
		addSetNext( "remote_meeting/organisers", "setOrganisers" );
		addObjectCreate( "remote_meeting/files", ArrayList.class );
		addObjectCreate( "remote_meeting/files/file", FileDetails.class );
		addSetProperties( "remote_meeting/files/file", "itemNo", "itemNo" );
		addSetProperties( "remote_meeting/files/file", "docId", "docId" );
		addSetProperties( "remote_meeting/files/file", "name", "name" );
		addSetProperties( "remote_meeting/files/file", "size", "size" );
		addSetProperties( "remote_meeting/files/file", "objId", "objId" );
		addSetNext( "remote_meeting/files/file", "add" );
		addSetNext( "remote_meeting/files", "setFiles" );
		addObjectCreate( "remote_meeting/agendas", ArrayList.class );
		addObjectCreate( "remote_meeting/agendas/agenda", AgendaDetails.class );
		addSetProperties( "remote_meeting/agendas/agenda", "itemNo", "itemNo" );
		addSetProperties( "remote_meeting/agendas/agenda", "title", "title" );
		addSetProperties( "remote_meeting/agendas/agenda", "duration", "duration" );
		addSetProperties( "remote_meeting/agendas/agenda", "type", "type" );
		addSetProperties( "remote_meeting/agendas/agenda", "mtgAgendaId", "mtgAgendaId" );
		addSetProperties( "remote_meeting/agendas/agenda", "lastModDt", "lastModDt");
		addSetProperties( "remote_meeting/agendas/agenda", "duration", "duration");
		// presenterUserId in the XML is stored in the leadPresenterId property.
		addSetProperties( "remote_meeting/agendas/agenda", "presenterUserId", "leadPresenterId");
		// Files nested inside an agenda get their own list, which is given to the AgendaDetails
		// through setFiles, separate from the meeting-level files list.
		addObjectCreate( "remote_meeting/agendas/agenda/files", ArrayList.class );
		addObjectCreate( "remote_meeting/agendas/agenda/files/file", FileDetails.class );
		addSetProperties( "remote_meeting/agendas/agenda/files/file", "itemNo", "itemNo" );
		addSetProperties( "remote_meeting/agendas/agenda/files/file", "docId", "docId" );
		addSetProperties( "remote_meeting/agendas/agenda/files/file", "name", "name" );
		addSetProperties( "remote_meeting/agendas/agenda/files/file", "size", "size" );
		addSetProperties( "remote_meeting/agendas/agenda/files/file", "objId", "objId" );
		addSetProperties( "remote_meeting/agendas/agenda/files/file", "mtgAgendaId", "mtgAgendaId" );
		addSetProperties( "remote_meeting/agendas/agenda/files/file", "lastModDt", "lastModDt");
		addSetProperties( "remote_meeting/agendas/agenda/files/file", "pageCount", "pageCount");
		addSetProperties( "remote_meeting/agendas/agenda/files/file", "restricted", "restricted");
		// The perm and user elements create no object, so addPermUser is called on the enclosing
		// FileDetails once for each user element, with that element's id attribute as its single
		// argument.
		addCallMethod("remote_meeting/agendas/agenda/files/file/perm/user", "addPermUser", 1);
		addCallParam("remote_meeting/agendas/agenda/files/file/perm/user", 0, "id");
		addSetNext( "remote_meeting/agendas/agenda/files/file", "add" );
		addSetNext( "remote_meeting/agendas/agenda/files", "setFiles" );
		// This add runs after the agenda's files list has already been set on it, since the inner
		// files element closes before the agenda does.
		addSetNext( "remote_meeting/agendas/agenda", "add" );
		addSetNext( "remote_meeting/agendas", "setAgendas" );
		addObjectCreate( "remote_meeting/attendees", ArrayList.class );
		addObjectCreate( "remote_meeting/attendees/attendee", AttendeeDetails.class );
		addSetProperties( "remote_meeting/attendees/attendee", "itemNo", "itemNo" );
		addSetProperties( "remote_meeting/attendees/attendee", "name", "name" );
		addSetProperties( "remote_meeting/attendees/attendee", "role", "role" );
		addSetProperties( "remote_meeting/attendees/attendee", "group", "group" );
		addSetProperties( "remote_meeting/attendees/attendee", "loginId", "loginId" );
		addSetProperties( "remote_meeting/attendees/attendee", "email", "email" );
		addSetProperties( "remote_meeting/attendees/attendee", "meetingRoleId", "meetingRoleId" );
		addSetNext( "remote_meeting/attendees/attendee", "add" );
		addSetNext( "remote_meeting/attendees", "setAttendees" );
		addObjectCreate( "remote_meeting/adhocfiles", ArrayList.class );
		addObjectCreate( "remote_meeting/adhocfiles/adhocfile", AdhocFileDetails.class );
		addSetProperties( "remote_meeting/adhocfiles/adhocfile", "seq", "seq" );
		addSetProperties( "remote_meeting/adhocfiles/adhocfile", "fileId", "fileId" );
		addSetProperties( "remote_meeting/adhocfiles/adhocfile", "src", "src" );
		addSetProperties( "remote_meeting/adhocfiles/adhocfile", "filename", "filename" );
		addSetNext( "remote_meeting/adhocfiles/adhocfile", "add" );
		addSetNext( "remote_meeting/adhocfiles", "setAdhocFiles" );
		addObjectCreate( "remote_meeting/meetingFileVersions", ArrayList.class );
		// A FileHistory is created for each fileHistory element and keeps its objId attribute.
		addObjectCreate( "remote_meeting/meetingFileVersions/fileHistory", FileHistory.class );
		addSetProperties( "remote_meeting/meetingFileVersions/fileHistory", "objId", "objId" );
		addObjectCreate( "remote_meeting/meetingFileVersions/fileHistory/fileRevision", FileRevision.class );
		addSetProperties( "remote_meeting/meetingFileVersions/fileHistory/fileRevision", "docId", "docId" );
		addSetProperties( "remote_meeting/meetingFileVersions/fileHistory/fileRevision", "name", "name" );
		addSetProperties( "remote_meeting/meetingFileVersions/fileHistory/fileRevision", "version", "version" );
		addSetProperties( "remote_meeting/meetingFileVersions/fileHistory/fileRevision", "size", "size" );
		addSetProperties( "remote_meeting/meetingFileVersions/fileHistory/fileRevision", "convertedSize", "convertedSize" );
		addSetProperties( "remote_meeting/meetingFileVersions/fileHistory/fileRevision", "timestamp", "timestamp" );
		// The parent of a fileRevision on the stack is the FileHistory itself, not a list, so each
		// revision is passed to FileHistory.add.
		addSetNext( "remote_meeting/meetingFileVersions/fileHistory/fileRevision", "add" );
		addSetNext( "remote_meeting/meetingFileVersions/fileHistory", "add" );
		// The list of FileHistory objects is handed to setFileHistory on the meeting.
		addSetNext( "remote_meeting/meetingFileVersions", "setFileHistory" );
	}


	/**
	 * Parses a meeting XML file from a fixed local path with this rule set and prints the fields
	 * of the first ad hoc file, if any, using reflection.
	 */
	public static void main(String[] args) throws IOException, SAXException {
		// Sets up log4j from log4j.xml in the working directory before parsing starts.
		DOMConfigurator.configure("log4j.xml");
		RemoteMeetingDetailsDigester digester = new RemoteMeetingDetailsDigester();
		digester.parse(new File("C:/joinRemoteMeeting.xml"));
		// getRoot returns the first object pushed during the parse, which is the
		// RemoteMeetingDetails created for the remote_meeting element.
		RemoteMeetingDetails remoteMeetingDetails = (RemoteMeetingDetails) digester.getRoot();
		// The adhoc-file list is only set when the document has an adhocfiles element, so it is
		// checked for null as well as for being empty before index 0 is read.
		if (remoteMeetingDetails.getAdhocFiles() != null && !remoteMeetingDetails.getAdhocFiles().isEmpty()) {
			System.out.println(ReflectionToStringBuilder.toString(remoteMeetingDetails.getAdhocFiles().get(0)));
		}
	}

}
