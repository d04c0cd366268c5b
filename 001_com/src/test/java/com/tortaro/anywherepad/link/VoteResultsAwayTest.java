package com.tortaro.anywherepad.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.ui.utils.FontManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.draw2d.Label;
import org.junit.After;
import org.junit.Test;

/**
 * A vote counted while the member is on another page (the vote page kept aside by the viewer, off its canvas)
 * reaches that page's results (VoteResultTask, VotePanel.showResults) instead of failing as the panel is laid out.
 */
public class VoteResultsAwayTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() {
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void aVoteCountedWhileOnAnotherPageIsShown() throws Exception {
        TestDevice.startInFullWindow("S-R2A");
        FontManager.loadFonts();
        // a resolution with its vote page first, an agenda cover and a two-page file
        DocumentViewerData viewer = TestDevice.openResolution("R-R2A", "D-R2A", 2);
        ResolutionDisplayer votePage = SwtUtils.getViewer().getScreen().getMainViewerController()
                .getPage(0);
        votePage.showResolutionDetail();
        TestDevice.runQueued();
        VotePanel panel = votePage.getResolutionFigure();
        Meeting resolution = new Meeting();
        resolution.setId(panel.getViewId());
        ResolutionRegistry.putResolution(panel.getViewId(), resolution);
        // the member goes to the file's last page
        viewer.setCurrentPage(viewer.getPageTotal() - 1);
        TestDevice.runQueued();
        assertNull("the vote page is kept aside", votePage.getParent());

        panel.showResults(1, 0, 0, 1, panel.getViewId());

        long ones = TestDevice.find(panel.getResultsView(), Label.class).stream().filter(l -> "1".equals(l.getText()))
                .count();
        assertEquals("the for and pending counts", 2, ones);
    }
}
