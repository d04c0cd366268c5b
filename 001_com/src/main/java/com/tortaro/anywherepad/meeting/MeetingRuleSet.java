/*
 * Registers the digester rules for meeting responses: the review-room and plain-meeting rule sets,
 * a MeetingRule on meetings/meeting, and error rules, added in that order.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.meeting.digester.AbstractMeetingDigester;
import com.tortaro.anywherepad.meeting.digester.MeetingRule;
import com.tortaro.anywherepad.meeting.digester.PlainMeetingRuleSet;
import com.tortaro.anywherepad.meeting.digester.ReviewRoomRuleSet;
import com.tortaro.anywherepad.digest.ErrorRuleSet;

public class MeetingRuleSet extends AbstractMeetingDigester {
    
    @Override
    protected void addRules() {
        addRuleSet(new ReviewRoomRuleSet());
        addRuleSet(new PlainMeetingRuleSet());
        addRule("meetings/meeting", new MeetingRule());
        addRuleSet(new ErrorRuleSet());
    }

}
