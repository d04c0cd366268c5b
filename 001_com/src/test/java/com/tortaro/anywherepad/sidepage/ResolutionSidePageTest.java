package com.tortaro.anywherepad.sidepage;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * In a resolution opened from the resolution list, the side page list shows the vote view (VotingPageView) for
 * the resolution's own vote page only; its agenda cover page and its file's pages get their thumbnails (SidePageView).
 */
public class ResolutionSidePageTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() {
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void onlyTheVotePageOfAResolutionGetsTheVoteView() throws Exception {
        TestDevice.startSignedIn("S-R1S");
        // a downloaded resolution of one agenda item with a cover sheet and a two-page file, opened as the list opens it
        DocumentViewerData viewer = TestDevice.openResolution("R-R1S", "D-R1S", 2);
        SidePageListView list = TestDevice.find(SwtUtils.mainComposite, SidePageListView.class).get(0);

        List<String> pages = new ArrayList<>();
        for (int i = 0; i < viewer.getPageTotal(); i++) {
            pages.add(viewer.getPageInfo(i).getPageType().replaceAll("-.*", "") + " "
                    + list.getPage(i).getClass().getSimpleName());
        }

        assertEquals(List.of("RESOLUTION VotingPageView", "COVERR SidePageView", "D SidePageView", "D SidePageView"),
                pages);
    }
}
