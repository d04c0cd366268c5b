package com.tortaro.anywherepad.actionitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.tortaro.anywherepad.sync.SyncInfo;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;

/**
 * The action item list a refresh fetches (RefreshActionItemsHandler) names each item's assignees as "asgn" entries
 * (userId, seq, the name as text). Two different people assigned to one item stay two people when compared or kept
 * in a set.
 */
public class PortalAssignmentsTest {

    @Test
    public void twoAssigneesOfAnItemStayDistinct() throws Exception {
        SyncInfo reply = new Persister().read(SyncInfo.class,
                "<ais syncDate=\"1797292800000\"><ai actionId=\"AI-1\" meetingId=\"M-1\" action=\"U\">"
                        + "<asgns><asgn userId=\"8\" seq=\"1\">Bob Lee</asgn><asgn userId=\"9\" seq=\"2\">Carol Ng</asgn></asgns>"
                        + "</ai></ais>");

        List<? extends Attendee> assignees = reply.getEntries().get(0).getAttendeeList();

        assertEquals(2, assignees.size());
        assertNotEquals(assignees.get(0), assignees.get(1));
        assertEquals(2, new HashSet<Attendee>(assignees).size());
    }
}
