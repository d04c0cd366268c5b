package com.tortaro.anywherepad.actionitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.dao.tables.ActionItemTable;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.utils.DateTimeUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.After;
import org.junit.Test;

/**
 * Editing: an action item kept as the DMS sends it is loaded (ActionItemTable.loadItem) and its completion date
 * read for the edit dialog's date picker (getCompletionDateTime, AbstractActionItemDialog). The DMS's
 * "millis:offset" form reads as that time, so the dialog does not refuse the save for an empty completion date;
 * a date in no known form reads as none instead of failing.
 */
public class CompletionDateTest {

    @After
    public void cleanUp() throws Exception {
        TestDevice.deleteRows("SERVER_ID = ?", "S-AID", "ACTION_ITEM");
        TestDevice.signOut();
    }

    @Test
    public void aCompletionDateFromTheDmsIsReadBack() throws Exception {
        TestDevice.openDatabase();
        TestDevice.signIn("7", "S-AID");
        try (Connection conn = Database.getConnection(false); PreparedStatement st = conn.prepareStatement(
                "insert into ACTION_ITEM (ACTION_ITEM_ID, MEETING_ID, AGENDA_ID, SERVER_ID, CREATE_BY, MESSAGE, STATUS, CHANGE_COUNT, COMPL_DT) "
                        + "values (?, 'M-AID', 'A-1', 'S-AID', '7', 'Send the budget', 'C', '1', ?)")) {
            st.setString(1, "AID-1");
            st.setString(2, "1797292800000:0");
            st.executeUpdate();
            st.setString(1, "AID-2");
            st.setString(2, "after the board meets");
            st.executeUpdate();
            conn.commit();
        }

        AgendaItem kept = Database.queryWithConnection(con -> ActionItemTable.loadItem(con, "AID-1"));
        AgendaItem unreadable = Database.queryWithConnection(con -> ActionItemTable.loadItem(con, "AID-2"));

        assertEquals(1797292800000L, DateTimeUtil.toEpochMillis(kept.getCompletionDateTime()));
        assertNull(unreadable.getCompletionDateTime());
    }
}
