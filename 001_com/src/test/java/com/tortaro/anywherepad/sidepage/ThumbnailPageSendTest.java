package com.tortaro.anywherepad.sidepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

/**
 * In a shared meeting the presenter's click on a page of the side page list (its PageMouseListener) sends the
 * page to the others as the wheel does: the page index (503), then its display page (502); a participant who is not
 * the presenter turns only the own page and sends nothing, and no longer follows the presenter (the page turn checks
 * the following as the viewer's page requests do: DocumentViewerData.setCurrentPageIfAllowed, checkFollowing).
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
        // the user presents a joined meeting's file
        List<NetMessage> sent = new CopyOnWriteArrayList<>();
        DocumentViewerData viewer = TestDevice.openAsPresenter("S-M8T", "M-M8T", "D-M8T", 3, sent);
        int page = viewer.getPageNumberInDocument("D-M8T", 2);
        SidePageListView list = TestDevice.find(SwtUtils.mainComposite, SidePageListView.class).get(0);

        new PageMouseListener((SidePageView) list.getPage(page)).onPageSelected(page);

        assertEquals(List.of("503:" + page, "502:" + viewer.toDisplayPage(page)),
                sent.stream().map(m -> m.getCode() + ":" + m.getPayload()).collect(Collectors.toList()));

        // another participant presents now
        viewer.setPresenterId("S-M8T/9");
        assertTrue(viewer.isFollowing());
        sent.clear();
        new PageMouseListener((SidePageView) list.getPage(page - 1)).onPageSelected(page - 1);
        assertEquals("a follower's click sends nothing", List.of(), sent);
        assertEquals(page - 1, viewer.getCurrentPage());
        assertFalse("the member no longer follows", viewer.isFollowing());
    }
}
