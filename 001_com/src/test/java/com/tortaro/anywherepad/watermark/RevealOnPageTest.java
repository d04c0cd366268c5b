package com.tortaro.anywherepad.watermark;

import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.overlay.PageViewer;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;

import java.io.File;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Test;

/**
 * The annotation list opens a text box entry by going to its page and revealing the box there
 * (AnnotationListPanel.openTextbox). A point on the page shown stays in view: the page's bounds are
 * viewport-relative, as PageViewer.snapPageToTop reads them.
 */
public class RevealOnPageTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V5R", "MEETING_SCHED", "MEETING_SCHED_AGENDA",
                "MEETING_SCHED_AGENDA_FILE", "MEETING_SCHED_SCHEDULE", "DMS_USER");
        TestDevice.signOut();
    }

    @Test
    public void aPointOnTheShownPageKeepsThePage() throws Exception {
        Application.initialize(new ApplicationData.Builder().build());
        TestDevice.openDatabaseAndQueries();
        TestDevice.openMainWindow();
        User user = TestDevice.signIn("7", "S-V5R");
        SessionInfo.create("7", System.currentTimeMillis(), "http://127.0.0.1:9", false, null);
        System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        RemoteMeetingDetails meeting = TestDevice.boardMeeting("M-V5R", TestDevice.file("D-V5R", 2));
        MeetingList list = new MeetingList();
        list.addMeeting(meeting);
        ServerDataUtils.saveMeetings(list, false, false, user);

        DocumentViewerData viewer = TestDevice.openViewer(meeting);
        Display display = SwtUtils.getDisplay();
        settle(display);
        viewer.setCurrentPage(1);
        settle(display);
        PageViewer pages = viewer.getUiUpdater().getMainViewerController();
        int top = pages.getVerticalScrollBar().getValue();

        viewer.reveal(viewer.getUiUpdater().getCanvas(), new Point(10, 10));
        settle(display);
        int after = pages.getVerticalScrollBar().getValue();
        assertTrue("the view stays on page 1 (top " + top + ", after " + after + ")", after >= top);
    }

    private static void settle(Display display) {
        while (display.readAndDispatch()) {
            // what the step queued
        }
    }

}
