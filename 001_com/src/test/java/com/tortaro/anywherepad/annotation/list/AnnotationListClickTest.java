package com.tortaro.anywherepad.annotation.list;

import static org.junit.Assert.assertEquals;

import com.tortaro.annotation.Document2;
import com.tortaro.annotation.DocumentDigester;
import com.tortaro.annotation.event.document.DocumentAnnotations;
import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;

import java.io.File;
import java.io.StringReader;
import java.sql.Connection;
import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Test;

/**
 * The side panel's annotation list (AnnotationListPanel, the annotations tab ListsPanel builds on the viewer's
 * data) lists a highlight stored for the open meeting's document as one row, and a click on the row takes the viewer
 * to the highlight's page.
 */
public class AnnotationListClickTest {

    private static final String XML = "<document id=\"D-V5B\" sync_date=\"1700000000000\"><page id=\"0\"><highlights>"
            + "<highlight guid=\"H-V5U\" action=\"I\" createBy=\"7\" createByName=\"Ann\" changeCount=\"1\" isPrivate=\"0\">"
            + "<rect>\"{{74,77}, {269,20}}\"</rect></highlight></highlights></page></document>";

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V5U", "HIGHLIGHT", "MEETING_SCHED", "MEETING_SCHED_AGENDA",
                "MEETING_SCHED_AGENDA_FILE", "MEETING_SCHED_SCHEDULE", "DMS_USER");
        TestDevice.signOut();
    }

    @Test
    public void aListedHighlightTakesTheViewerToItsPage() throws Exception {
        // as AnywherePadMain starts
        Application.initialize(new ApplicationData.Builder().build());
        TestDevice.openDatabaseAndQueries();
        TestDevice.openMainWindow();
        User user = TestDevice.signIn("7", "S-V5U");
        SessionInfo.create("7", System.currentTimeMillis(), "http://127.0.0.1:9", false, null);
        System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        RemoteMeetingDetails meeting = TestDevice.boardMeeting("M-V5U", TestDevice.file("D-V5A", 2), TestDevice.file("D-V5B", 2));
        // the meeting as the meeting list download stores it, and the highlight as the annotation download does
        MeetingList list = new MeetingList();
        list.addMeeting(meeting);
        ServerDataUtils.saveMeetings(list, false, false, user);
        DocumentDigester digester = new DocumentDigester();
        digester.parse(new StringReader(XML));
        try (Connection conn = Database.getConnection(false)) {
            DocumentAnnotations.saveDocumentKey((Document2) digester.getRoot(), conn);
            conn.commit();
        }

        // the viewer opened on it as MeetingManager opens it, then its side panel's annotations tab as
        // DISPLAY_SIDE_PANEL_TAB shows it (SidePanelRefreshTask)
        DocumentViewerData viewer = TestDevice.openViewer(meeting);
        Display display = SwtUtils.getDisplay();
        settle(display);
        FigureCanvas canvas = TestDevice.showAnnotationList();
        List<AnnotationListItem> rows = TestDevice.find(canvas.getContents(), AnnotationListItem.class);
        assertEquals("one row, the highlight", 1, rows.size());
        // D-V5B's first page: after the cover and D-V5A's two pages
        int page = viewer.getPageNumberInDocument("D-V5B", 0);
        assertEquals(3, page);
        Rectangle bounds = rows.get(0).getBounds().getCopy();
        rows.get(0).translateToAbsolute(bounds);
        mouse(canvas, SWT.MouseDown, bounds.getCenter().x, bounds.getCenter().y);
        mouse(canvas, SWT.MouseUp, bounds.getCenter().x, bounds.getCenter().y);
        long end = System.currentTimeMillis() + 10000;
        while (viewer.getCurrentPage() != page && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        assertEquals("the viewer is on the highlight's page", page, viewer.getCurrentPage());
    }

    private static void settle(Display display) {
        while (display.readAndDispatch()) {
            // what opening queued
        }
    }

    private static void mouse(Control control, int type, int x, int y) {
        Event event = new Event();
        event.button = 1;
        event.x = x;
        event.y = y;
        control.notifyListeners(type, event);
    }

}
