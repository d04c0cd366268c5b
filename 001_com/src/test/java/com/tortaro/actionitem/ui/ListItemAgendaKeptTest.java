package com.tortaro.actionitem.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.dao.tables.ActionItemTable;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.ui.agenda.AgendaActionItem;
import com.tortaro.anywherepad.ui.button.StyledButton;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * The dialog of an item in the action-items list (MeetingActionItemsPanel, as ToggleSelectionHandler opens it)
 * on a private item of the agenda section "Budget" (4012) lists and selects that section, so Save stores the edit
 * without the empty-agenda warning and the item keeps its section.
 */
public class ListItemAgendaKeptTest {

    private static final String SERVER = "S-AI2K";

    private final String home = System.getProperty("user.home");

    private final List<String> seen = new CopyOnWriteArrayList<>();

    @After
    public void cleanUp() throws Exception {
        for (Shell shell : SwtUtils.getDisplay().getShells()) {
            if (shell != SwtUtils.getMainShell()) {
                shell.dispose();
            }
        }
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
        TestDevice.deleteRows("SERVER_ID = ?", SERVER, "ACTION_ITEM", "UPLOAD_ACTION_ITEM_QUEUE");
    }

    /** Presses Save once the dialog shows; a warning is noted and closed, then the dialog, so the test ends. */
    private void press(Display display, long end) {
        for (Shell shell : display.getShells()) {
            if (shell.getData() instanceof MessageDialog && shell.isVisible()) {
                seen.add("a warning");
                shell.close();
                for (Shell other : display.getShells()) {
                    if (other != SwtUtils.getMainShell() && !other.isDisposed()) {
                        other.close();
                    }
                }
                return;
            }
        }
        for (Shell shell : display.getShells()) {
            if (shell != SwtUtils.getMainShell() && shell.isVisible() && seen.isEmpty()) {
                // the bar's buttons stand last: Save, Cancel
                List<StyledButton> buttons = TestDevice.find(shell, StyledButton.class);
                seen.add("save");
                Event enter = new Event();
                enter.character = SWT.CR;
                display.asyncExec(() -> buttons.get(buttons.size() - 2).notifyListeners(SWT.KeyDown, enter));
            }
        }
        if (System.currentTimeMillis() < end) {
            display.timerExec(100, () -> press(display, end));
        } else {
            for (Shell shell : display.getShells()) {
                if (shell != SwtUtils.getMainShell()) {
                    shell.close();
                }
            }
        }
    }

    @Test
    public void savingAListItemKeepsItsAgendaSection() throws Exception {
        // as AnywherePadMain starts and a sign-in leaves the device, with Ann's private agenda action item of Budget
        TestDevice.startSignedIn(SERVER);
        try (Connection db = Database.getConnection(false); PreparedStatement st = db.prepareStatement(
                "insert into ACTION_ITEM (ACTION_ITEM_ID, MEETING_ID, AGENDA_ID, AGENDA_TITLE, SERVER_ID, CREATE_BY, AUTHOR_ID, "
                        + "MESSAGE, STATUS, IS_PRIVATE, ANNOT_MODE, ATTACH_TYPE, COMPL_DT, PROGRESS_NOTES, CHANGE_COUNT) values ('AI2K-1', "
                        + "'M-AI2K', '4012', 'Budget', ?, '7', '7', 'Book the venue', 'O', 'Y', 'P', 'AAI', ?, 'Room 2 asked', '1')")) {
            st.setString(1, SERVER);
            st.setLong(2, System.currentTimeMillis() + 7 * 86400000L);
            st.executeUpdate();
            db.commit();
        }
        AgendaActionItem item = new AgendaActionItem(Database.queryWithConnection(con -> ActionItemTable.loadItem(con, "AI2K-1")));

        Display display = SwtUtils.getDisplay();
        long end = System.currentTimeMillis() + 20000;
        display.timerExec(100, () -> press(display, end));
        boolean saved = new MeetingActionItemsPanel(item, null).show(true);

        assertEquals("Save, and no warning", List.of("save"), seen);
        assertTrue("the dialog saved the item", saved);
        try (Connection db = Database.getConnection(true); PreparedStatement st = db.prepareStatement(
                "select AGENDA_ID, AGENDA_TITLE from ACTION_ITEM where SERVER_ID = ? and ACTION_ITEM_ID = 'AI2K-1'")) {
            st.setString(1, SERVER);
            try (ResultSet row = st.executeQuery()) {
                assertTrue(row.next());
                assertEquals("4012 Budget", row.getString(1) + " " + row.getString(2));
            }
        }
    }
}
