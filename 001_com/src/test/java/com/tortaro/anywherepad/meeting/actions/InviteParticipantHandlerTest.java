package com.tortaro.anywherepad.meeting.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.meeting.Participant;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * While hosting, the meeting server's 207 for a newly invited participant (InviteParticipantHandler, as the
 * meeting connection's dispatcher builds it) stores the invitee among the meeting's attendees with the item number,
 * e-mail and login id of the message, so the meeting's attendees still sort by item number afterwards (as a meeting
 * read back from the device database is built, RemoteMeetingDetails.setAttendees); the device's attendee row keeps the
 * message's meeting role id, guest flag and attendance.
 */
public class InviteParticipantHandlerTest {

    @After
    public void cleanUp() throws Exception {
        TestDevice.deleteRows("SERVER_ID = ?", "S-M7I", "MEETING_SCHED_ATTENDEE");
        TestDevice.signOut();
    }

    @Test
    public void theInviteeIsStoredWithItsItemNumberEmailAndLoginId() throws Exception {
        // as AnywherePadMain starts, the host signed in
        Application.initialize(new ApplicationData.Builder().build());
        TestDevice.openDatabaseAndQueries();
        TestDevice.signIn("1001", "S-M7I");
        // the hosted meeting of the connection, its attendee alice (item 1) as the download left her
        RemoteMeetingDetails meeting = TestDevice.boardMeeting("M-M7I");
        Participant alice = new Participant();
        alice.setUserId("1001");
        alice.setItemNo("1");
        meeting.getAttendees().add(alice);
        ServerConnection connection = new ServerConnection();
        connection.setSettings(meeting);
        connection.setChannels(new HashMap<>());
        Map<String, String> invite = new HashMap<>();
        invite.put("userId", "1003");
        invite.put("fullName", "Carol Ng");
        invite.put("itemNo", "3");
        invite.put("loginId", "carol@example.org");
        invite.put("email", "carol@example.org");
        invite.put("meetingRoleId", "R3");
        invite.put("gst", "Y");
        invite.put("atd", "A");

        new InviteParticipantHandler(207, invite, connection).run();

        assertEquals("the invitee joins the meeting's attendees", 2, meeting.getAttendees().size());
        Participant carol = meeting.getAttendees().get(1);
        assertEquals("1003", carol.getUserId());
        assertEquals("3", carol.getItemNo());
        assertEquals("carol@example.org", carol.getEmail());
        assertEquals("carol@example.org", carol.getLoginId());
        meeting.setAttendees(new ArrayList<>(meeting.getAttendees()));
        assertEquals("and sorts after alice", "1003", meeting.getAttendees().get(1).getUserId());
        try (Connection conn = Database.getConnection(true); PreparedStatement st = conn.prepareStatement(
                "select ITEM_NO, MEETING_ROLE_ID, IS_GUEST, ATTENDANCE from MEETING_SCHED_ATTENDEE where SERVER_ID = 'S-M7I' and USER_ID = '1003'");
                ResultSet row = st.executeQuery()) {
            assertTrue("the invitee's row is stored", row.next());
            assertEquals("3 R3 Y A", row.getString(1) + " " + row.getString(2) + " " + row.getString(3) + " " + row.getString(4));
        }
    }
}
