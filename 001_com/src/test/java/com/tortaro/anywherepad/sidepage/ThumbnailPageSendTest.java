package com.tortaro.anywherepad.sidepage;

import static org.junit.Assert.assertEquals;

import com.tortaro.annotation.state.FileSource;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

/**
 * M8: in a shared meeting the presenter's click on a page of the side page list (its PageMouseListener) sends the
 * page to the others as the wheel does: the page index (503), then its display page (502); a participant who is not
 * the presenter turns only the own page and sends nothing.
 */
public class ThumbnailPageSendTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void thePresentersThumbnailClickSendsThePageAndAFollowersDoesNot() throws Exception {
        // as AnywherePadMain starts, then the viewer as MeetingManager opens a joined meeting's file
        TestDevice.startSignedIn("S-M8T");
        List<NetMessage> sent = new CopyOnWriteArrayList<>();
        ServerConnection connection = TestDevice.joinedConnection(sent);
        connection.setLocalName(AppContext.getServerUserId());
        DocumentViewerData viewer = TestDevice.openViewer(
                TestDevice.boardMeeting("M-M8T", TestDevice.file("D-M8T", 3)), connection);
        TestDevice.runQueued();
        // the user takes the presentation, as the accepted request leaves the viewer (notifyAccepted)
        connection.sendFollowPage(viewer.getCurrentPageNo());
        viewer.setPresenterId(AppContext.getServerUserId());
        viewer.setFileSource(FileSource.SHARED);
        sent.clear();
        int page = viewer.getPageNumberInDocument("D-M8T", 2);
        SidePageListView list = TestDevice.find(SwtUtils.mainComposite, SidePageListView.class).get(0);

        new PageMouseListener((SidePageView) list.getPage(page)).onPageSelected(page);

        assertEquals(List.of("503:" + page, "502:" + viewer.toDisplayPage(page)),
                sent.stream().map(m -> m.getCode() + ":" + m.getPayload()).collect(Collectors.toList()));

        // another participant presents now
        viewer.setPresenterId("S-M8T/9");
        sent.clear();
        new PageMouseListener((SidePageView) list.getPage(page - 1)).onPageSelected(page - 1);
        assertEquals("a follower's click sends nothing", List.of(), sent);
    }
}
