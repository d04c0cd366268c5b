package com.tortaro.anywherepad.meeting.digester;

import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;

import org.apache.commons.digester3.Rule;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;

/**
 * Rule used to digest a {@link RemoteMeetingDetails meeting}.
 * <p>
 * If an action type is provided, the meeting is added to the
 * {@link MeetingList} found below it on the digester stack.
 */
public class MeetingRule extends Rule {

    private static final Logger LOG = LoggerFactory.getLogger(MeetingRule.class);

    @Override
    public void begin(String namespace, String name, Attributes attributes) throws Exception {
        super.begin(namespace, name, attributes);

        /*
         * If action type is present, add the meeting to the list below it
         * on the stack, leaving the stack as it was.
         */
        if (StringUtils.isNotBlank(attributes.getValue("actionType"))) {
            try {
                // Expects the meeting on top and the MeetingList right beneath it. Both are popped
                // and pushed back in the same order, so the stack is unchanged.
                RemoteMeetingDetails meeting = (RemoteMeetingDetails) getDigester().pop();

                MeetingList meetingList = (MeetingList) getDigester().pop();
                getDigester().push(meetingList);
                getDigester().push(meeting);

                meetingList.addMeeting(meeting);
            } catch (Exception e) {
                // On any failure, such as a wrong type or too few objects, the whole stack is
                // emptied. The loop ends when pop returns null for an empty stack.
                LOG.error(e.getMessage(), e);
                // clear digester stack
                while (getDigester().pop() != null)
                    ;

                return;
            }
        }
    }

}
