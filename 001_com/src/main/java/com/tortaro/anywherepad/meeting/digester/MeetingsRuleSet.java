/*
 * Registers the root rules that AbstractMeetingDigester adds for every meeting digester. The
 * meetings element becomes a MeetingList and receives its serverId, deltaId and maxRecords
 * attributes. Nested meeting rules find this list beneath their own objects.
 */
package com.tortaro.anywherepad.meeting.digester;

import com.tortaro.anywherepad.meeting.MeetingList;

import org.apache.commons.digester3.Digester;
import org.apache.commons.digester3.RuleSet;

public class MeetingsRuleSet implements RuleSet {

    public MeetingsRuleSet() {

    }

    @Override
    public void addRuleInstances(Digester digester) {
        digester.addObjectCreate("meetings", MeetingList.class);
        digester.addSetProperties("meetings", "serverId", "serverId");
        digester.addSetProperties("meetings", "deltaId", "deltaId");
        digester.addSetProperties("meetings", "maxRecords", "maxRecords");
    }

    @Override
    public String getNamespaceURI() {
        return "";
    }

}
