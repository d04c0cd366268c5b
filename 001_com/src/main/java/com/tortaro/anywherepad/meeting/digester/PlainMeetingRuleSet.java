/*
 * Turns each meetings/meeting element into a RemoteMeetingDetails and counts it on the enclosing
 * list.
 */
package com.tortaro.anywherepad.meeting.digester;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;

import org.apache.commons.digester3.Digester;
import org.apache.commons.digester3.RuleSet;

/**
 * A set of rules for a plain meeting.
 *
 */
public class PlainMeetingRuleSet implements RuleSet {

    public PlainMeetingRuleSet() {

    }

    @Override
    public void addRuleInstances(Digester digester) {

        // This rule is registered before the create rule, so its end fires after the meeting is
        // popped and calls the MeetingList.
        digester.addCallMethod("meetings/meeting", "incrementRecordsReturned");
        digester.addObjectCreate("meetings/meeting", RemoteMeetingDetails.class);

    }

    @Override
    public String getNamespaceURI() {
        return "";
    }

}
