package com.tortaro.anywherepad.lists.sidepanel;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.ui.search.AbstractSearchToolbar;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.junit.After;
import org.junit.Test;

/**
 * The side panel opened beside a viewer out of full screen lies below the viewer toolbar (ListsSidePanel
 * .layoutSidePanel, as the agenda or annotation list button opens it), so the toolbar's right part (eraser to the
 * "more" menu) stays uncovered and reachable.
 */
public class SidePanelBelowToolbarTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void theOpenSidePanelLeavesTheToolbarUncovered() throws Exception {
        TestDevice.startInFullWindow("S-V5T");
        TestDevice.openMeetingFile("M-V5T", "D-V5T", 1);
        ListsSidePanel side = TestDevice.find(SwtUtils.mainComposite, ListsSidePanel.class).get(0);

        side.layoutSidePanel(false, true);

        assertEquals("the panel starts below the toolbar", AbstractSearchToolbar.toolbarHeight, side.getLocation().y);
    }
}
