package com.tortaro.anywherepad.ui.agenda;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.MeetingFile;
import com.tortaro.anywherepad.meeting2.MeetingItem;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.ui.utils.FontManager;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.concurrent.Future;

import org.eclipse.swt.graphics.Image;
import org.junit.After;
import org.junit.Test;

/**
 * R1: a resolution whose agenda has a cover sheet before each item's files (the cover option "2" a resolution's
 * details set) opens in the viewer (MeetingManager.openResolutionAsync) with that agenda cover page, and the page is
 * drawn as its image loader draws it (PageView.renderPage): over the agenda cover template (none here), with the item's
 * heading and its attachment row.
 */
public class ResolutionCoverPageTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() {
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void theAgendaCoverPageOfAResolutionIsDrawn() throws Exception {
        // as AnywherePadMain starts (its fonts too); a downloaded resolution of one agenda item with one file, no cover
        // template
        TestDevice.startSignedIn("S-R1C");
        FontManager.loadFonts();
        TestDevice.file("D-R1C", 1);
        MeetingFile file = new MeetingFile();
        file.setDocId("D-R1C");
        file.setName("Financial Report.pdf");
        file.setPageCount(1);
        MeetingItem agenda = new MeetingItem();
        agenda.setItemNo(1);
        agenda.setTitle("Financial report");
        agenda.setIndentLevel("0");
        agenda.addFile(file);
        Meeting resolution = new Meeting();
        resolution.setId("R-R1C");
        resolution.setTitle("Approve the budget for next year");
        resolution.addAgenda(agenda);
        resolution.setAgendaCoverSheetOption("2");
        resolution.setPreviousAgendaCoverTemplatePath("");

        // opened as the resolution list opens it
        Future<Void> opened = MeetingManager.openResolutionAsync("R-R1C", resolution, null);
        long end = System.currentTimeMillis() + 10000;
        while (!opened.isDone() && System.currentTimeMillis() < end) {
            if (!SwtUtils.getDisplay().readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        opened.get();
        TestDevice.runQueued();
        DocumentViewerData viewer = SwtUtils.getCurrentViewer().getViewerData();
        int cover = -1;
        for (int i = 0; i < viewer.getPageTotal(); i++) {
            if (viewer.getPageInfo(i) != null && viewer.getPageInfo(i).getPageType().startsWith("COVER")) {
                cover = i;
            }
        }
        assertTrue("the resolution has its agenda cover page", cover >= 0);
        PageView page = SwtUtils.getViewer().getScreen().getMainViewerController().getPage(cover);

        Image drawn = page.renderPage(((ResolutionDisplayer) page).getViewSpec(), true);

        assertNotNull("the cover page is drawn", drawn);
        drawn.dispose();
    }
}
