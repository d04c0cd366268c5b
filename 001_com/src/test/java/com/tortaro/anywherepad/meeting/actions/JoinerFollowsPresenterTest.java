package com.tortaro.anywherepad.meeting.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.annotation.state.NoticeBarMode;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

/**
 * A member who joins a live meeting follows its presenter at once: the presenter message the meeting server
 * sends a joiner (302, StartTimerAction) leaves his viewer following, on the presenter's page, as a public viewer.
 * The presenter follows no one, so his post-its go to the meeting.
 */
public class JoinerFollowsPresenterTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() {
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void aJoinerFollowsThePresentersPage() throws Exception {
        // as AnywherePadMain starts, then the viewer as MeetingManager opens a joined meeting's file
        TestDevice.startSignedIn("S-M8J");
        List<NetMessage> sent = new CopyOnWriteArrayList<>();
        ServerConnection connection = TestDevice.joinedConnection(sent);
        DocumentViewerData viewer = TestDevice.openViewer(
                TestDevice.boardMeeting("M-M8J", TestDevice.file("D-M8J", 3)), connection);
        TestDevice.runQueued();

        // another member presents, on the meeting's page 3
        new StartTimerAction(302, new ArrayList<>(Arrays.asList("S-M8J/9", 3)), connection).run();
        TestDevice.runQueued();

        assertTrue("following", viewer.isSyncMode());
        assertEquals(NoticeBarMode.PUBLIC_VIEWER, viewer.getNoticeBarMode());
        assertEquals("on the presenter's page", viewer.getRelativePage(3), viewer.getCurrentPage());
    }

    @Test
    public void thePresentersPostItGoesToTheMeeting() throws Exception {
        TestDevice.startSignedIn("S-M8N");
        List<NetMessage> sent = new CopyOnWriteArrayList<>();
        ServerConnection connection = TestDevice.joinedConnection(sent);
        connection.setLocalName(AppContext.getServerUserId());
        DocumentViewerData viewer = TestDevice.openViewer(
                TestDevice.boardMeeting("M-M8N", TestDevice.file("D-M8N", 1)), connection);
        TestDevice.runQueued();
        // the meeting names the user its presenter
        new StartTimerAction(302, new ArrayList<>(Arrays.asList(AppContext.getServerUserId(), 1)), connection).run();
        TestDevice.runQueued();
        assertEquals(NoticeBarMode.PUBLIC_SPEAKER, viewer.getNoticeBarMode());
        sent.clear();

        // the post-it shown in the presenter's dialog is told to the meeting (AnnotationNotifier.select: 605)
        viewer.getPostItHandler().refreshPostIt();

        assertEquals(List.of(605), sent.stream().map(NetMessage::getCode).collect(Collectors.toList()));
    }
}
