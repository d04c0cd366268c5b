package com.tortaro.actionitem.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tortaro.annotation.state.FileSource;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.actionitem.AgendaItem;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.MeetingItem;
import com.tortaro.anywherepad.meeting2.ResolutionState;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.agenda.AgendaRenderer;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.i18n.LocaleManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Test;

/**
 * Adding: an action item saved in the add dialog of an open viewer (AddActionItemDialog.save) is given its ids,
 * put in the viewer's action cache, and so stored under the viewer's meeting and queued for upload as a new item
 * ("I"), where the action item upload the dialog asks for finds it.
 */
public class AddActionItemTest {

    @After
    public void cleanUp() throws Exception {
        TestDevice.deleteRows("SERVER_ID = ?", "S-AIA", "ACTION_ITEM", "UPLOAD_ACTION_ITEM_QUEUE");
        TestDevice.signOut();
    }

    @Test
    public void aNewItemIsStoredUnderTheMeetingAndQueuedAsNew() throws Exception {
        TestDevice.openDatabaseAndQueries();
        // the locale, applied at start as AnywherePadMain.start does (the viewer's watermark formats its time with it)
        AppContext.applyLocale(LocaleManager.getCurrent());
        User user = new User();
        user.setUserId("7");
        user.setServerId("S-AIA");
        user.setName("Ann");
        AppContext.setLoginUser(user);
        OrgProfile org = new OrgProfile();
        org.setServerId("S-AIA");
        AppContext.setCurrentSession(org);
        MeetingItem agenda = new MeetingItem();
        agenda.setItemNo(1);
        agenda.setTitle("Minutes");
        agenda.setIndentLevel("0");
        Meeting meeting = new Meeting();
        meeting.setId("M-AIA");
        meeting.addAgenda(agenda);
        // the viewer's data as ResolutionOpener builds it
        ResolutionState state = new ResolutionState(meeting, new AgendaRenderer().renderDocumentAgenda(meeting));
        ServerConnection connection = new ServerConnection();
        MeetingDetails details = new MeetingDetails();
        details.setMeetingId("M-AIA");
        connection.setUser(details);
        DocumentViewerData viewer = new DocumentViewerData(state, new EventDispatcher(), FileSource.RESOLUTION, connection);
        AgendaItem input = new AgendaItem();
        input.setMessage("Circulate the minutes");

        new AddActionItemDialog(viewer).save(input);

        assertNotNull(input.getActionId());
        assertEquals(viewer.getMeetingId(), column("select MEETING_ID from ACTION_ITEM where SERVER_ID = 'S-AIA' and ACTION_ITEM_ID = ?", input.getActionId()));
        assertEquals("I", column("select ACTION_TYPE from UPLOAD_ACTION_ITEM_QUEUE where SERVER_ID = 'S-AIA' and ACTION_ITEM_ID = ?", input.getActionId()));
    }

    private static String column(String sql, String id) throws Exception {
        try (Connection conn = Database.getConnection(true); PreparedStatement st = conn.prepareStatement(sql)) {
            st.setString(1, id);
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }
}
