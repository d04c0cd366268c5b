/*
 * Turns a meetings XML document into a MeetingList. The root meetings element creates the
 * MeetingList and sets its serverId and deltaId from attributes. Each remote_meeting child creates
 * a RemoteMeetingDetails, copies its attributes onto it, and is appended to the list by
 * addRemoteMeeting when the element closes. The parse result is the MeetingList created for the
 * root.
 */
package com.tortaro.anywherepad.premeeting;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester3.Digester;
import org.xml.sax.SAXException;

/**
 * Converts XML to {@link MeetingList} object.
 * 
 */
public final class MeetingListDigester extends Digester {

    /**
     * Rules on the same pattern fire in the order they are registered, so each object-create rule
     * is added before the property rules that fill that object.
     */
    public MeetingListDigester() {
        super();
        setValidating(false);

        // Do not resolve external entities or DTDs
        try {
            setFeature("http://xml.org/sax/features/external-general-entities", false);
            setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException | SAXException e) {
            // parser does not support these features; keep its defaults
        }

        // Create MeetingList object
        addObjectCreate("meetings", MeetingList.class);
        // If an attribute is absent, the property is left alone, so serverId and deltaId keep
        // their initial "".
        addSetProperties("meetings", "serverId", "serverId");
        addSetProperties("meetings", "deltaId", "deltaId");

        // Create each RemoteMeetingDetails and add it to the MeetingList
        addObjectCreate("meetings/remote_meeting", RemoteMeetingDetails.class);
        // Each attribute is copied onto the RemoteMeetingDetails on top of the Digester stack,
        // which is the one just created for this element.
        addSetProperties("meetings/remote_meeting", "id", "id");
        addSetProperties("meetings/remote_meeting", "title", "title");
        addSetProperties("meetings/remote_meeting", "schedule", "schedule");
        addSetProperties("meetings/remote_meeting", "isPrivate", "isPrivate");
        addSetProperties("meetings/remote_meeting", "passcode", "passcode");
        addSetProperties("meetings/remote_meeting", "preparedBy", "preparedBy");
        addSetProperties("meetings/remote_meeting", "meetingType", "meetingType");
        addSetProperties("meetings/remote_meeting", "hostName", "hostName");
        addSetProperties("meetings/remote_meeting", "onlineMeetingId", "onlineMeetingId");
        addSetProperties("meetings/remote_meeting", "formattedSchedule", "formattedSchedule");
        addSetProperties("meetings/remote_meeting", "tzLocation", "tzLocation");
        addSetProperties("meetings/remote_meeting", "alternativeName", "alternativeName");
        addSetProperties("meetings/remote_meeting", "email", "email");
        addSetProperties("meetings/remote_meeting", "isHost", "isHost");
        addSetProperties("meetings/remote_meeting", "hostDate", "hostDate");
        addSetProperties("meetings/remote_meeting", "minVersion", "minVersion");
        addSetProperties("meetings/remote_meeting", "region", "region");
        addSetProperties("meetings/remote_meeting", "companyGroup", "companyGroup");
        // Runs when remote_meeting closes, after its attributes are set. It passes the meeting to
        // addRemoteMeeting on the MeetingList just below it on the stack.
        addSetNext("meetings/remote_meeting", "addRemoteMeeting");
    }
}
