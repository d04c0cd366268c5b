package com.tortaro.anywherepad.meeting.actions;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.events2.EmptyListener;
import com.tortaro.anywherepad.layout.PageMetrics;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

/**
 * Laser: the presenter's pointer as a follower receives it (802, the bare form only the presenter sends, the
 * handler the message dispatcher builds for it) reaches the connection's listeners labelled with the presenter, as
 * the participants list names her: her name as its title and her id as its label, not her join time (a pointer
 * without a label counts as the receiver's own one and is drawn with the receiver's names).
 */
public class PresenterPointerLabelTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() {
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void aReceivedPointerIsLabelledWithThePresenter() throws Exception {
        // as AnywherePadMain starts, then the viewer as MeetingManager opens a joined meeting's file, on its page
        TestDevice.startSignedIn("S-M8L");
        ServerConnection connection = TestDevice.joinedConnection(new ArrayList<>());
        DocumentViewerData viewer = TestDevice.openViewer(
                TestDevice.boardMeeting("M-M8L", TestDevice.file("D-M8L", 1)), connection);
        TestDevice.runQueued();
        int page = viewer.getPageNumberInDocument("D-M8L", 0);
        viewer.setCurrentPage(page);
        // the meeting's participants list (202): Alice Tan, joined at the time given; she presents
        Map<String, String> alice = new HashMap<>();
        alice.put("USER_ID", "8");
        alice.put("USER_NAME", "Alice Tan");
        alice.put("JOIN_TIME", "1797362248107");
        Map<String, Object> participants = new HashMap<>();
        participants.put("S-M8L/8", alice);
        new RefreshParticipantsHandler(202, participants, connection).run();
        TestDevice.runQueued();
        viewer.setPresenterId("S-M8L/8");
        // the pointer as the connection's listeners get it
        List<PageMetrics> pointers = new ArrayList<>();
        connection.getListeners().addListener(new EmptyListener() {
            @Override
            public void setPageMetrics(ServerConnection sender, PageMetrics metrics) {
                pointers.add(metrics);
            }
        });

        new PointerPositionHandler(802, new ArrayList<>(Arrays.asList(page, 792.0, 100.0, 120.0, 1.0)), connection).run();
        TestDevice.runQueued();

        assertEquals(List.of("Alice Tan S-M8L/8"),
                pointers.stream().map(p -> p.getTitle() + " " + p.getLabel()).collect(Collectors.toList()));
    }
}
