package com.tortaro.anywherepad.doclib;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * Adding a library file to the meeting open in the viewer (AddFilesTask, as the add-files browser starts it) asks
 * to confirm while the meeting runs, and refuses with the meeting-ended message once the meeting is archived (closed);
 * a confirmed add whose upload fails is reported.
 */
public class AddFilesArchivedMeetingTest {

    private final String home = System.getProperty("user.home");
    private HttpServer server;

    @After
    public void cleanUp() {
        if (server != null) {
            server.stop(0);
        }
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void aRunningMeetingAsksToConfirmAndAnArchivedOneRefuses() throws Exception {
        signedIn();

        RemoteMeetingDetails running = TestDevice.boardMeeting("M-D1R", TestDevice.file("D-D1R", 1));
        assertEquals(MessageKey.DOCLIB_ADD_FILES_CONFIRM.bindLegacy("Budget.pdf").getText(), addFileTo(running, false));

        SwtUtils.closeViewer();
        RemoteMeetingDetails archived = TestDevice.boardMeeting("M-D1A", TestDevice.file("D-D1A", 1));
        archived.setStatus(RemoteMeetingDetails.STATUS_CLOSED);
        assertEquals(MessageKey.DOCLIB_ADD_FILES_ERROR_TITLE.getText() + "\n"
                + MessageKey.DOCLIB_ADD_FILES_ERROR_MEETING_ENDED.getText(), addFileTo(archived, false));
    }

    @Test
    public void aConfirmedAddWhoseUploadFailsSaysSo() throws Exception {
        signedIn();
        // the DMS answers the add with a page that is no reply
        server = TestDms.serve(AppConstants.REMOTE_MEETING_UTIL_PATH, body -> "Service Unavailable");
        AppContext.setDmsUrl(TestDms.url(server));

        RemoteMeetingDetails running = TestDevice.boardMeeting("M-D1F", TestDevice.file("D-D1F", 1));
        assertEquals(MessageKey.DOCLIB_ADD_FILES_GENERAL_ERROR_TITLE.getText() + "\n"
                + MessageKey.CONTACT_ADMIN_FOR_ASSISTANCE_MESSAGE.getText(), addFileTo(running, true));
    }

    /** As AnywherePadMain starts, then the user signed in. */
    private static void signedIn() {
        Application.initialize(new ApplicationData.Builder().build());
        TestDevice.openDatabaseAndQueries();
        TestDevice.openMainWindow();
        TestDevice.signIn("7", "S-D1A");
        SessionInfo.create("7", System.currentTimeMillis(), "http://127.0.0.1:9", false, null);
        System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
    }

    /**
     * Opens the viewer on the meeting (as MeetingManager opens it), adds a file "Budget.pdf" to it, and returns the text
     * of the message that shows (it is closed at once, so nothing is uploaded); with ok, the confirmation is answered
     * OK instead and the text of the message after it is returned.
     */
    private static String addFileTo(RemoteMeetingDetails meeting, boolean ok) throws InterruptedException {
        Display display = SwtUtils.getDisplay();
        List<String> shown = new ArrayList<>();
        boolean[] done = new boolean[1];
        long end = System.currentTimeMillis() + 30000;
        Runnable[] close = new Runnable[1];
        close[0] = () -> {
            if (done[0]) {
                return;
            }
            // polls again even when a shell of the earlier viewer is going as it is read
            if (System.currentTimeMillis() < end) {
                display.timerExec(100, close[0]);
            }
            for (Shell shell : display.getShells()) {
                if (!shell.isDisposed() && shell.getData() instanceof MessageDialog && shell.isVisible()) {
                    List<String> texts = new ArrayList<>();
                    for (StyledText text : TestDevice.find(shell, StyledText.class)) {
                        texts.add(text.getText());
                    }
                    shown.add(String.join("\n", texts));
                    if (ok && shown.size() == 1) {
                        TestDevice.find(shell, Button.class).get(0).notifyListeners(SWT.Selection, new Event());
                    } else {
                        shell.close();
                    }
                }
            }
        };
        display.timerExec(100, close[0]);
        TestDevice.openViewer(meeting);
        while (display.readAndDispatch()) {
            // what opening queued
        }
        new AddFilesTask(new FileSystemObject(Collections.singletonMap("FILE_NAME", "Budget.pdf")), null, false)
                .addFiles();
        // the meeting-ended message opens from the display's queue
        while (shown.size() < (ok ? 2 : 1) && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        done[0] = true;
        assertEquals("messages: " + shown, ok ? 2 : 1, shown.size());
        return shown.get(shown.size() - 1);
    }
}
