package com.tortaro.anywherepad.actionitem;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.dao.tables.ActionItemTable;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.ui.agenda.AgendaActionItem;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * The assignee chosen in the action item dialog (ActionItemDialog.save hands the whole list to setAssignees) is
 * kept with the item as a viewer stores a new one (ActionItemCache.put), so the item read back (loadItem, the side
 * panel's and the edit dialog's ACTION_ITEM_ASSIGNEE rows) has its assignee.
 */
public class AssigneeSavedTest {

    @After
    public void cleanUp() throws Exception {
        TestDevice.deleteRows("SERVER_ID = ?", "S-AIS", "ACTION_ITEM", "ACTION_ITEM_ASSIGNEE");
        TestDevice.signOut();
    }

    @Test
    public void theOnlyAssigneeIsStoredWithTheItem() throws Exception {
        TestDevice.openDatabase();
        TestDevice.signIn("7", "S-AIS");
        AgendaItem item = new AgendaItem("Circulate revised board pack");
        item.setActionItemId("AIS-1");
        item.setMeetingId("M-AIS");
        item.setAssignees(Arrays.asList(new Attendee("8", "Bob Lee")));

        new AgendaActionItem(item).saveItem(item, "I");

        AgendaItem stored = Database.queryWithConnection(con -> ActionItemTable.loadItem(con, "AIS-1"));
        assertEquals(1, stored.getAssignees().size());
        assertEquals("Bob Lee", stored.getAssignees().get(0).getName());
        assertEquals("8", stored.getAssignUserId());
    }
}
