package com.tortaro.anywherepad.ui.annotation.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.annotation.AnnotationBase;
import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.ui.annotation.renderer.dot.DotRenderer;
import com.tortaro.anywherepad.ui.annotation.renderer.dot.DrawMode;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.event.ViewEvent;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Test;

/**
 * Strokes stored for a page (FREEHAND rows, as a sync or an earlier session leaves them) are handed to the
 * page when its store loads. A page's first render asks its DaoFactory (built as AbstractItemController builds it)
 * for the freehand store, which loads on the database thread; at the load's end the page gets its repaint request
 * (ViewEvent 127 with its viewer page number) with the strokes in the store, so they are drawn when the page opens.
 * The page paints such a stroke of two points as a dot: a filled box at its first point, not a line to the page's
 * corner. The strokes' bounds are measured on the open viewer's page, so a viewer is open as MeetingManager opens one.
 */
public class StoredStrokesLoadTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V2L", "FREEHAND");
        TestDevice.signOut();
    }

    @Test
    public void storedStrokesAreHandedToThePageAndADotIsPaintedAsABox() throws Exception {
        // as AnywherePadMain starts
        TestDevice.startSignedIn("S-V2L");
        try (Connection conn = Database.getConnection(false);
                PreparedStatement stroke = conn.prepareStatement("insert into FREEHAND (ANNOTATION_ID, PAGE_NO, PRIVATE, AUTHOR_ID, "
                        + "AUTHOR_NAME, DOCUMENT_ID, SERVER_ID, CREATE_BY, CHANGE_COUNT, ANNOT_MODE, SEQUENCE_NO, COLOR, ERASE, POINTS, "
                        + "IS_ERASED, SIZE, OPACITY) values ('G-V2L', 0, 0, 7, 'Ann', 'D-V2L', 'S-V2L', 7, 1, 'S', 1, 2, 0, "
                        + "'\"{10, 20}\" \"{40, 30}\"', 0, 1.5, 1)")) {
            stroke.executeUpdate();
            conn.commit();
        }
        DocumentViewerData viewer = TestDevice.openMeetingFile("M-V2L", "D-V2L", 1);
        Display display = SwtUtils.getDisplay();
        int page = viewer.getPageNumberInDocument("D-V2L", 0);
        EventDispatcher bus = new EventDispatcher();
        BlockingQueue<Integer> repaints = new LinkedBlockingQueue<>();
        bus.addListener(event -> repaints.add(((ViewEvent) event).getIndex()), ViewEvent.VIEW_CODE_127);
        DaoFactory stores = new DaoFactory(viewer, bus, new AnnotationBase("D-V2L", 0, page));

        FreehandTable strokes = stores.getFileDao();

        assertEquals("the page is asked to repaint", Integer.valueOf(page), repaints.poll(10, TimeUnit.SECONDS));
        assertEquals("with the stored stroke in its store", 1, strokes.copyItems().size());
        assertNull("once for the load", repaints.poll(300, TimeUnit.MILLISECONDS));

        // the page's stroke painter (FreehandLayer.renderPreview: DotRenderer on the page's ScaledDrawGraphics) draws
        // the stored two-point stroke as a dot: a filled box at its first point (10, 20), nothing elsewhere
        Image image = new Image(display, 80, 80);
        GC gc = new GC(image);
        SWTGraphics graphics = new SWTGraphics(gc);
        graphics.setBackgroundColor(display.getSystemColor(SWT.COLOR_WHITE));
        graphics.fillRectangle(0, 0, 80, 80);
        BaseAnnotation dot = (BaseAnnotation) strokes.copyItems().get(0);
        new DotRenderer().render(dot, dot.getColor(), dot.getOpacity(), new ScaledDrawGraphics(graphics, 1.0f), DrawMode.FULL_STROKE);
        graphics.dispose();
        gc.dispose();
        ImageData pixels = image.getImageData();
        image.dispose();
        int white = pixels.palette.getPixel(new RGB(255, 255, 255));
        int inBox = 0;
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 80; y++) {
                if (pixels.getPixel(x, y) != white) {
                    assertTrue("painted at " + x + "," + y + " only around the dot", Math.abs(x - 10) <= 2 && Math.abs(y - 20) <= 2);
                    inBox++;
                }
            }
        }
        assertTrue("the dot is painted", inBox > 0);
    }
}
