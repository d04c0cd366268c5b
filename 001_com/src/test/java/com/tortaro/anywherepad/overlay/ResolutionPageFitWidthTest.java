package com.tortaro.anywherepad.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.meeting.AgendaItem2;
import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.zoom.ZoomMode;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Test;

/**
 * A meeting pack with a resolution page, opened in the viewer as MeetingManager opens it and laid out in the
 * window. With fit width chosen, turning to the resolution page (as a thumbnail click does) returns: the resolution
 * page keeps its layout when the pages are refit (its page model is active), so the refit does not set the zoom
 * again and again (each zoom change reloads and refits the pages).
 */
public class ResolutionPageFitWidthTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    private static void settle() {
        Display display = SwtUtils.getDisplay();
        while (display.readAndDispatch()) {
            // what was queued
        }
    }

    @Test
    public void turningToTheResolutionPageInFitWidthReturns() throws Exception {
        // as AnywherePadMain starts
        TestDevice.startSignedIn("S-V1F");
        RemoteMeetingDetails meeting = new RemoteMeetingDetails();
        meeting.setId("M-V1F");
        meeting.setTitle("Board");
        AgendaItem2 agenda = new AgendaItem2();
        agenda.setMtgAgendaId("A1");
        agenda.setTitle("Budget");
        agenda.setItemNo("1");
        agenda.setIndentLevel("0");
        MeetingFile file = TestDevice.file("D-V1F", 1);
        MeetingFile resolution = new MeetingFile();
        resolution.setResId("R-V1F");
        resolution.setName("Approve the budget");
        resolution.setPageCount("1");
        agenda.setFiles(new ArrayList<>(Arrays.asList(file, resolution)));
        meeting.setAgendas(new ArrayList<>(Arrays.asList(agenda)));
        DocumentViewerData viewer = TestDevice.openViewer(meeting);
        SwtUtils.mainComposite.setBounds(0, 0, 1000, 800);
        SwtUtils.mainComposite.layout(true, true);
        settle();
        int resolutionPage = -1;
        for (int i = 0; i < viewer.getPageTotal(); i++) {
            if (viewer.getPageInfo(i) != null && viewer.getPageInfo(i).isResolution()) {
                resolutionPage = i;
            }
        }
        assertTrue("the pack has its resolution page", resolutionPage >= 0);
        assertTrue("a resolution page's model is active", viewer.getPageInfo(resolutionPage).isActive());
        assertTrue("a file's page's is not", !viewer.getPageInfo(viewer.getPageNumberInDocument("D-V1F", 0)).isActive());

        // fit width chosen (more options), then the resolution page's thumbnail
        viewer.setZoomStatus(ZoomMode.FIT_WIDTH);
        settle();
        viewer.setPageIndex(resolutionPage);
        settle();

        assertEquals("the resolution page is current", resolutionPage, viewer.getCurrentPageIndex());
        assertEquals("still in fit width", ZoomMode.FIT_WIDTH, viewer.getZoomStatus());
    }
}
