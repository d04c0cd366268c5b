/*
 * Parses meeting XML rooted at remote_meeting into a RemoteMeetingDetails with its files, agendas
 * (each with its own files), attendees and ad hoc files, using Commons Digester rules registered
 * in the constructor. For each listed element an object is pushed on the Digester stack when it
 * opens, and the named attributes set its properties. When the element closes, addSetNext passes
 * the object to the one beneath it, through either ArrayList.add or a setter on the parent. main
 * parses one fixed file and prints the first ad hoc file.
 */
package com.tortaro.anywherepad.premeeting;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.digester3.Digester;
import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.log4j.xml.DOMConfigurator;
import org.xml.sax.SAXException;

public class RemoteMeetingDetailsDigester extends Digester{
  
  public RemoteMeetingDetailsDigester() {
    super();
    // Validation is off, so the document is not checked against a DTD or schema.
    setValidating( false );
    // The first object created becomes the root, which getRoot returns after parse.
    addObjectCreate( "remote_meeting", RemoteMeetingDetails.class );
    // Each rule maps one attribute to the bean property of the same name; region, venue,
    // privateInd, minVersion, agendaCoverSheet and isMeeting are named in no rule here.
    addSetProperties( "remote_meeting", "id", "id" );
    addSetProperties( "remote_meeting", "title", "title" );
    addSetProperties( "remote_meeting", "schedule", "schedule" );
    addSetProperties( "remote_meeting", "isPrivate", "isPrivate" );
    addSetProperties( "remote_meeting", "passcode", "passcode" );
    addSetProperties( "remote_meeting", "preparedBy", "preparedBy" );
    addSetProperties( "remote_meeting", "hostName", "hostName" );
    addSetProperties( "remote_meeting", "onlineMeetingId", "onlineMeetingId" );
    addSetProperties( "remote_meeting", "formattedSchedule", "formattedSchedule" );
    addSetProperties( "remote_meeting", "alternativeName", "alternativeName" );
    addSetProperties( "remote_meeting", "email", "email" );
    addSetProperties( "remote_meeting", "isHost", "isHost" );
    addSetProperties( "remote_meeting", "hostDate", "hostDate" );

    // Patterns are full paths, so top-level files and agenda files never share rules or lists.
    addObjectCreate("remote_meeting/files", ArrayList.class );
    addObjectCreate( "remote_meeting/files/file", FileDetails.class );
    addSetProperties( "remote_meeting/files/file", "itemNo", "itemNo" );
    addSetProperties( "remote_meeting/files/file", "docId", "docId" );
    addSetProperties( "remote_meeting/files/file", "name", "name" );
    addSetProperties( "remote_meeting/files/file", "size", "size" );
    addSetProperties( "remote_meeting/files/file", "objId", "objId" );
    // At the end of each file element it is added to the ArrayList below it; at the end of files
    // the list is passed to setFiles on the meeting.
    addSetNext( "remote_meeting/files/file", "add" );
    addSetNext("remote_meeting/files" , "setFiles" );

    addObjectCreate("remote_meeting/agendas", ArrayList.class );
    addObjectCreate( "remote_meeting/agendas/agenda", AgendaDetails.class );
    addSetProperties( "remote_meeting/agendas/agenda", "itemNo", "itemNo" );
    addSetProperties( "remote_meeting/agendas/agenda", "title", "title" );
    addSetProperties( "remote_meeting/agendas/agenda", "duration", "duration" );
    addSetProperties( "remote_meeting/agendas/agenda", "type", "type" );
    // This inner list becomes the agenda's files, which the connector reads with
    // getFiles().get(0); convertedSize, which the connector also reads, is not among the mapped
    // attributes.
    addObjectCreate("remote_meeting/agendas/agenda/files", ArrayList.class );
    addObjectCreate( "remote_meeting/agendas/agenda/files/file", FileDetails.class );
    addSetProperties( "remote_meeting/agendas/agenda/files/file", "itemNo", "itemNo" );
    addSetProperties( "remote_meeting/agendas/agenda/files/file", "docId", "docId" );
    addSetProperties( "remote_meeting/agendas/agenda/files/file", "name", "name" );
    addSetProperties( "remote_meeting/agendas/agenda/files/file", "size", "size" );
    addSetProperties( "remote_meeting/agendas/agenda/files/file", "objId", "objId" );
    addSetNext( "remote_meeting/agendas/agenda/files/file", "add" );
    addSetNext("remote_meeting/agendas/agenda/files" , "setFiles" );
    // An agenda closes after its files element, so its file list is already set when it is added
    // to the agendas list.
    addSetNext( "remote_meeting/agendas/agenda", "add" );
    addSetNext("remote_meeting/agendas" , "setAgendas" );
    
    addObjectCreate("remote_meeting/attendees", ArrayList.class );
    addObjectCreate( "remote_meeting/attendees/attendee", AttendeeDetails.class  );
    addSetProperties( "remote_meeting/attendees/attendee", "itemNo", "itemNo" );
    addSetProperties( "remote_meeting/attendees/attendee", "name", "name" );
    addSetProperties( "remote_meeting/attendees/attendee", "role", "role" );
    addSetProperties( "remote_meeting/attendees/attendee", "group", "group" );
    addSetProperties( "remote_meeting/attendees/attendee", "loginId", "loginId" );
    addSetProperties( "remote_meeting/attendees/attendee", "email", "email" );
    addSetNext( "remote_meeting/attendees/attendee", "add" );
    addSetNext("remote_meeting/attendees" , "setAttendees" );
    
    addObjectCreate("remote_meeting/adhocfiles", ArrayList.class );
    // Ad hoc files map seq, fileId, src and filename, and the finished list goes to setAdhocFiles.
    addObjectCreate("remote_meeting/adhocfiles/adhocfile", AdhocFileDetails.class );
    addSetProperties( "remote_meeting/adhocfiles/adhocfile", "seq", "seq" );
    addSetProperties( "remote_meeting/adhocfiles/adhocfile", "fileId", "fileId" );
    addSetProperties( "remote_meeting/adhocfiles/adhocfile", "src", "src" );
    addSetProperties( "remote_meeting/adhocfiles/adhocfile", "filename", "filename" );
    addSetNext("remote_meeting/adhocfiles/adhocfile" , "add" );
    addSetNext("remote_meeting/adhocfiles" , "setAdhocFiles" );

  }
  
  public static void main( String[] args ) throws IOException, SAXException {
    // Log4j is configured from log4j.xml relative to the working directory, and the input file
    // path is fixed.
    DOMConfigurator.configure( "log4j.xml" );
    RemoteMeetingDetailsDigester digester = new RemoteMeetingDetailsDigester();
    digester.parse( new File("C:/joinRemoteMeeting.xml") );
    RemoteMeetingDetails details = ( RemoteMeetingDetails ) digester.getRoot();
    // The null check covers XML without an adhocfiles element, where setAdhocFiles is never
    // called.
    if ( details.getAdhocFiles() != null && !details.getAdhocFiles().isEmpty() ) {
      System.out.println(ReflectionToStringBuilder.toString( details.getAdhocFiles().get( 0 ) ));
    }
  }

}
