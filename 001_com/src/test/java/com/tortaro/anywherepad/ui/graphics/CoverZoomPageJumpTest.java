package com.tortaro.anywherepad.ui.graphics;

import static org.junit.Assert.assertNotNull;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.swt.graphics.Point;
import org.junit.After;
import org.junit.Test;

/**
 * After the user zooms in on a meeting's cover page and then jumps to a page of its file (its thumbnail), the
 * page can still be drawn at its own size, as the page's highlight tool draws it to find its words: the re-layout the
 * jump queues (PageViewer.fitPageToView -> PageRefreshTask -> ZoomScale.applyZoom) keeps the meeting's documents open.
 */
public class CoverZoomPageJumpTest {

    private final String home = System.getProperty("user.home");
    private final Point shellSize = SwtUtils.getMainShell().getSize();

    @After
    public void cleanUp() {
        TestDevice.closeMainWindow(home);
        SwtUtils.getMainShell().setSize(shellSize);
        TestDevice.signOut();
    }

    @Test
    public void aFilePageIsDrawnAfterAZoomOnTheCoverAndAJump() throws Exception {
        // as AnywherePadMain starts, the main window at its size, then the viewer as MeetingManager opens a meeting's
        // file, on the meeting's cover page
        TestDevice.startInFullWindow("S-V1Z");
        DocumentViewerData viewer = TestDevice.openMeetingFile("M-V1Z", "D-V1Z", 2);
        TestDevice.runQueued();

        // zoom in (the toolbar's zoom-in step), then the file's first page (its thumbnail)
        ZoomScale.zoomIn(viewer);
        TestDevice.runQueued();
        int page = viewer.getPageNumberInDocument("D-V1Z", 0);
        viewer.setPageIndex(page);
        TestDevice.runQueued();

        assertNotNull("the page is drawn at its size", viewer.getPageInfo(page).renderPage(false));
    }
}
