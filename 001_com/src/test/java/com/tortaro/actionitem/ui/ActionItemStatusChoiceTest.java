package com.tortaro.actionitem.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.actionitem.ActionItemStatus;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.meeting.LicenseSettings;
import com.tortaro.anywherepad.ui.button.ControlStackLayout;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.i18n.LocaleManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.junit.After;
import org.junit.Test;

/**
 * In the action items view, built as the main menu builds its tab, choosing "completed" in the status menu
 * reloads the list: it then shows only the completed item (its row, with its completion date, drawn) and the status
 * title reads completed.
 */
public class ActionItemStatusChoiceTest {

    private static final String SERVER = "S-AIS";

    private Composite screen;

    private final List<Throwable> failures = new ArrayList<>();

    @After
    public void cleanUp() throws Exception {
        if (screen != null) {
            screen.dispose();
        }
        pump(() -> false, 1000);
        SwtUtils.setScreenStack(null);
        AppContext.setUserPrefs(null);
        TestDevice.signOut();
        TestDevice.deleteRows("SERVER_ID = ?", SERVER, "ACTION_ITEM");
    }

    /** Runs the display until the condition holds or the time is up; errors of the queued work are kept. */
    private boolean pump(BooleanSupplier done, long millis) throws InterruptedException {
        Display display = SwtUtils.getDisplay();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                if (!display.readAndDispatch()) {
                    if (done.getAsBoolean()) {
                        return true;
                    }
                    Thread.sleep(20);
                }
            } catch (SWTException e) {
                failures.add(e.getCause() != null ? e.getCause() : e);
            }
        }
        return done.getAsBoolean();
    }

    private static void item(Connection db, String id, String status, Long completed) throws Exception {
        try (PreparedStatement st = db.prepareStatement("insert into ACTION_ITEM (ACTION_ITEM_ID, SERVER_ID, CREATE_BY, AUTHOR_ID, "
                + "MESSAGE, STATUS, COMPL_DT, PROGRESS_NOTES) values (?, ?, '7', '7', ?, ?, ?, 'notes')")) {
            st.setString(1, id);
            st.setString(2, SERVER);
            st.setString(3, "item " + id);
            st.setString(4, status);
            st.setObject(5, completed);
            st.executeUpdate();
        }
    }

    private static List<String> shownIds(ActionItemsView view) {
        List<String> ids = new ArrayList<>();
        if (view.getPreMeetingList() != null) {
            collect(view.getPreMeetingList().getCanvas().getContents(), ids);
        }
        return ids;
    }

    private static void collect(IFigure figure, List<String> into) {
        if (figure instanceof ActionItemFigure) {
            into.add(((ActionItemFigure) figure).actionItem.getActionItemId());
        }
        for (Object child : figure.getChildren()) {
            collect((IFigure) child, into);
        }
    }

    @Test
    public void choosingCompletedShowsOnlyTheCompletedItem() throws Exception {
        // as AnywherePadMain starts and a sign-in leaves the device, with an outstanding and a completed item
        Application.initialize(new ApplicationData.Builder().build());
        TestDevice.openDatabaseAndQueries();
        AppContext.applyLocale(LocaleManager.getCurrent());
        SwtUtils.setScreenStack(new ControlStackLayout());
        AppContext.setUserPrefs(new LicenseSettings());
        TestDevice.signIn("7", SERVER);
        TestDevice.deleteRows("SERVER_ID = ?", SERVER, "ACTION_ITEM");
        try (Connection db = Database.getConnection(false)) {
            item(db, "AIS-OPEN", ActionItemStatus.OUTSTANDING.getLetter(), null);
            item(db, "AIS-DONE", ActionItemStatus.COMPLETED.getLetter(), System.currentTimeMillis() - 86400000L);
            db.commit();
        }
        screen = new Composite(SwtUtils.getMainShell(), SWT.NONE);
        ActionItemsView view = new ActionItemsView(screen, SWT.NONE);
        assertTrue("the outstanding item is listed first", pump(() -> shownIds(view).equals(List.of("AIS-OPEN")), 10000));

        String completed = ActionItemStatus.COMPLETED.getLabel();
        CLabel entry = null;
        for (CLabel label : TestDevice.find(view.statusSelector.getDropdown(), CLabel.class)) {
            if (completed.equals(label.getText())) {
                entry = label;
            }
        }
        assertNotNull("the status menu offers " + completed, entry);
        // the entry's own listeners, not the display's filters (an earlier viewer test may leave a side panel's filter)
        for (int type : new int[] { SWT.MouseDown, SWT.MouseUp }) {
            for (Listener listener : entry.getListeners(type)) {
                Event click = new Event();
                click.type = type;
                click.button = 1;
                click.widget = entry;
                listener.handleEvent(click);
            }
        }

        pump(() -> shownIds(view).equals(List.of("AIS-DONE")), 10000);
        assertEquals("no error while the list is rebuilt", List.of(), failures);
        assertEquals("only the completed item is listed", List.of("AIS-DONE"), shownIds(view));
        assertTrue("the status title reads " + completed + ": " + view.statusSelector.getLabel().getText(),
                view.statusSelector.getLabel().getText().contains(completed));
    }
}
