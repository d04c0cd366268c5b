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

import org.junit.After;
import org.junit.Test;

/**
 * M8: a member who follows another member's presentation and turns to another page in the side page list (its
 * PageMouseListener) no longer follows: the page turn checks the following as the viewer's page requests do
 * (DocumentViewerData.setCurrentPageIfAllowed, checkFollowing).
 */
public class ThumbnailEndsFollowingTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void aFollowersThumbnailClickEndsFollowing() throws Exception {
        List<NetMessage> sent = new CopyOnWriteArrayList<>();
        DocumentViewerData viewer = TestDevice.openAsPresenter("S-M8F", "M-M8F", "D-M8F", 3, sent);
        // another member presents now, on the page shown, and this viewer follows him
        viewer.setPresenterId("S-M8F/9");
        assertTrue(viewer.isFollowing());
        int page = viewer.getPageNumberInDocument("D-M8F", 2);
        SidePageListView list = TestDevice.find(SwtUtils.mainComposite, SidePageListView.class).get(0);

        new PageMouseListener((SidePageView) list.getPage(page)).onPageSelected(page);

        assertEquals(page, viewer.getCurrentPage());
        assertFalse("the member no longer follows", viewer.isFollowing());
    }
}
