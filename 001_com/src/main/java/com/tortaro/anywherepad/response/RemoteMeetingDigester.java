/*
 * Parses an eim reply into a RemoteMeetingResponse with status and message. Each remote_meeting
 * element becomes a RemoteMeetingDetails filled from its attributes and from I18nRuleSet rules. It
 * is handed to setMeetingDetails when the element ends.
 */
package com.tortaro.anywherepad.response;

import com.tortaro.anywherepad.i18n.I18nRuleSet;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.details.MeetingDetails;

import org.apache.commons.digester3.Digester;

public class RemoteMeetingDigester extends Digester {
    public RemoteMeetingDigester() {
        this.setValidating(false);
        this.addObjectCreate("eim", RemoteMeetingResponse.class);
        this.addBeanPropertySetter("eim/status");
        this.addSetProperties("eim/message");
        this.addBeanPropertySetter("eim/message");
        this.addObjectCreate("eim/params/remote_meeting", RemoteMeetingDetails.class);
        this.addSetProperties("eim/params/remote_meeting");
        this.addRuleSet(new I18nRuleSet("eim/params/remote_meeting/", MeetingDetails.class));
        this.addSetNext("eim/params/remote_meeting", "setMeetingDetails");
    }
}
