package com.tortaro.anywherepad.ui.freehand.sending;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.freehand.FreehandRecord;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.ui.annotation.render.ViewComponents;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * A pen stroke drawn on a page of a meeting's document (the page's FreehandTool, press and release) is the
 * page's: it is kept in the page's stroke store under the page's document, stamped with the meeting, so it is shown.
 */
public class MeetingPageStrokeTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V2P", "FREEHAND");
        TestDevice.signOut();
    }

    @Test
    public void aStrokeOnAMeetingDocumentsPageStaysOnThatPage() throws Exception {
        // as AnywherePadMain starts, then the viewer as MeetingManager opens a meeting's file, on its first page
        TestDevice.startSignedIn("S-V2P");
        DocumentViewerData viewer = TestDevice.openMeetingFile("M-V2P", "D-V2P", 1);
        viewer.setCurrentPage(viewer.getPageNumberInDocument("D-V2P", 0));
        ViewComponents tools = SwtUtils.getCurrentViewer().getController().getPanel();
        FreehandTool pen = tools.getMenu().getHighlightTool();
        // the page's stored strokes loaded before the pen touches it, as the page's first paint asks for them
        // (AnnotationRenderer)
        tools.getMenu().getCurrentItem();
        TestDevice.awaitDatabaseQueue();

        pen.onHoldStart(TestDevice.pageMouse(100, 120));
        pen.onHoldEnd(TestDevice.pageMouse(160, 150));

        List<?> strokes = ((FreehandTable) tools.getMenu().getCurrentItem()).copyItems();
        assertEquals("the stroke is on the page", 1, strokes.size());
        FreehandRecord stroke = (FreehandRecord) strokes.get(0);
        assertEquals("under the page's document", "D-V2P", stroke.getDocumentId());
        assertEquals("of the meeting", "M-V2P", stroke.getMeetingId());
    }

}
