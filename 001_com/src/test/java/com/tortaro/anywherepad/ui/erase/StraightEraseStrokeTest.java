package com.tortaro.anywherepad.ui.erase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.annotation.AnnotationBase;
import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.ui.annotation.render.DaoFactory;
import com.tortaro.anywherepad.ui.annotation.renderer.dot.DotRenderer;
import com.tortaro.anywherepad.ui.annotation.renderer.dot.DrawMode;
import com.tortaro.anywherepad.ui.annotation.renderer.dot.EraseRenderer;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.sql.Connection;
import java.sql.PreparedStatement;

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
 * A stored pen stroke and a stored straight eraser stroke across it (a vertical drag: its native path keeps
 * only its two ends) are loaded with the page, and the page's painters (FreehandLayer.renderOne: DotRenderer, then
 * EraseRenderer in the erase colour) clear the stroke where the eraser crossed it, not only a box at the eraser's
 * first point.
 */
public class StraightEraseStrokeTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V2S", "FREEHAND");
        TestDevice.signOut();
    }

    @Test
    public void aStraightEraserStrokeClearsTheStrokeItCrosses() throws Exception {
        // as AnywherePadMain starts
        TestDevice.startSignedIn("S-V2S");
        try (Connection conn = Database.getConnection(false);
                PreparedStatement row = conn.prepareStatement("insert into FREEHAND (ANNOTATION_ID, PAGE_NO, PRIVATE, AUTHOR_ID, "
                        + "AUTHOR_NAME, DOCUMENT_ID, SERVER_ID, CREATE_BY, CHANGE_COUNT, ANNOT_MODE, SEQUENCE_NO, COLOR, ERASE, POINTS, "
                        + "IS_ERASED, SIZE, OPACITY) values (?, 0, 1, 7, 'Ann', 'D-V2S', 'S-V2S', 7, 1, 'P', ?, 2, ?, ?, 0, 1.5, 1)")) {
            row.setString(1, "G-V2S");
            row.setInt(2, 1);
            row.setInt(3, 0);
            row.setString(4, "[\"{10.0, 100.0}\", \"{60.0, 101.0}\", \"{110.0, 100.0}\", \"{160.0, 101.0}\", \"{190.0, 100.0}\"]");
            row.executeUpdate();
            row.setString(1, "E-V2S");
            row.setInt(2, 2);
            row.setInt(3, 1);
            row.setString(4, "[\"{100.0, 20.0}\", \"{100.0, 60.0}\", \"{100.0, 100.0}\", \"{100.0, 140.0}\", \"{100.0, 180.0}\"]");
            row.executeUpdate();
            conn.commit();
        }
        DocumentViewerData viewer = TestDevice.openMeetingFile("M-V2S", "D-V2S", 1);
        Display display = SwtUtils.getDisplay();
        int page = viewer.getPageNumberInDocument("D-V2S", 0);
        FreehandTable strokes = new DaoFactory(viewer, new EventDispatcher(), new AnnotationBase("D-V2S", 0, page)).getFileDao();
        long end = System.currentTimeMillis() + 10000;
        while (strokes.copyItems().size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("the stroke and the eraser stroke are loaded", 2, strokes.copyItems().size());

        Image image = new Image(display, 200, 200);
        GC gc = new GC(image);
        SWTGraphics graphics = new SWTGraphics(gc);
        graphics.setBackgroundColor(display.getSystemColor(SWT.COLOR_WHITE));
        graphics.fillRectangle(0, 0, 200, 200);
        ScaledDrawGraphics painter = new ScaledDrawGraphics(graphics, 1.0f);
        for (Object item : strokes.copyItems()) {
            BaseAnnotation stroke = (BaseAnnotation) item;
            stroke.setLoaded(false);
            if (stroke.isErase()) {
                new EraseRenderer().render(stroke, EraseRenderer.eraseColor, stroke.getOpacity(), painter, DrawMode.FULL_STROKE);
            } else {
                new DotRenderer().render(stroke, stroke.getColor(), stroke.getOpacity(), painter, DrawMode.FULL_STROKE);
            }
        }
        graphics.dispose();
        gc.dispose();
        ImageData pixels = image.getImageData();
        image.dispose();
        int white = pixels.palette.getPixel(new RGB(255, 255, 255));
        assertNotEquals("the stroke stands away from the eraser", white, pixels.getPixel(20, 100));
        assertEquals("and is cleared where the eraser crossed it", white, pixels.getPixel(100, 100));
    }
}
