package com.tortaro.anywherepad.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.annotation.state.FileSource;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.link.PreviousFileHint;
import com.tortaro.anywherepad.meeting.MeetingViewState;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.agenda.AgendaRenderer;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * A previous version of a file opened from a meeting's own copy (the temporary viewer that PreviousFileHandler
 * opens: PREVIOUS_FILE, the meeting viewer's permissions as the secondary ones) shows the hint that leads back to the
 * meeting.
 */
public class PreviousFileHintTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() {
        SwtUtils.leaveTempViewer();
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void aPreviousFileOpenedFromTheMeetingShowsTheWayBack() throws Exception {
        // as AnywherePadMain starts, then the user signed in
        Application.initialize(new ApplicationData.Builder().build());
        TestDevice.openDatabaseAndQueries();
        TestDevice.openMainWindow();
        TestDevice.signIn("7", "S-V6H");
        SessionInfo.create("7", System.currentTimeMillis(), "http://127.0.0.1:9", false, null);
        System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        RemoteMeetingDetails meeting = TestDevice.boardMeeting("M-V6H", TestDevice.file("D-V6H", 1));

        // the previous file's viewer as PreviousFileHandler builds and opens it
        ServerConnection connection = new ServerConnection();
        connection.setMeetingDetails(new MeetingDetails());
        EventDispatcher dispatcher = new EventDispatcher();
        DocumentViewerData previous = new DocumentViewerData(
                new MeetingViewState(meeting, new AgendaRenderer().renderMeetingAgenda(meeting, FileSource.LOCAL)),
                dispatcher, FileSource.PREVIOUS_FILE, FileSource.LOCAL, connection);
        SwtUtils.openTempViewer(previous, dispatcher);
        TestDevice.runQueued();

        PageViewer pages = TestDevice.find(SwtUtils.mainComposite, PageViewer.class).get(0);
        List<PreviousFileHint> hints = TestDevice.find(pages.getOverlayLayer(), PreviousFileHint.class);
        assertEquals(1, hints.size());
        assertTrue(hints.get(0).isVisible());
    }

}
