package com.tortaro.anywherepad.ui.canvas.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.freehand.FreehandRecord;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.annotation.renderer.dot.DotRenderer;
import com.tortaro.anywherepad.ui.annotation.renderer.dot.DrawMode;
import com.tortaro.anywherepad.ui.graphics.Painter;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Test;

/**
 * With the size/opacity setting on (ENABLE_ANNOT_SIZE_OPACITY, as a sign-in leaves it): the page's stroke cache
 * gives the AWT surface, and its painter (Java2DGraphics) draws a stroke of two points as a dot: the stroke's
 * renderer (DotRenderer) fills a box of the stroke's size at its first point, scaled with the page; nothing is
 * painted between the page's corner and the dot.
 */
public class SizeOpacityDotTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() throws Exception {
        AppContext.setSysParMap(null);
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void aDotIsPaintedAsAScaledBoxAtItsPointOnTheAwtSurface() throws Exception {
        // as AnywherePadMain starts, then the viewer as MeetingManager opens a meeting's file (the renderer sizes the
        // dot for the open page)
        Application.initialize(new ApplicationData.Builder().build());
        TestDevice.openDatabaseAndQueries();
        TestDevice.openMainWindow();
        TestDevice.signIn("7", "S-V2A");
        AppContext.setSysParMap(Collections.singletonMap("ENABLE_ANNOT_SIZE_OPACITY", "Y"));
        SessionInfo.create("Ann", 7L, "S-V2A", false, null);
        System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        TestDevice.openMeetingFile("M-V2A", "D-V2A", 1);
        Display display = SwtUtils.getDisplay();
        FreehandRecord dot = new FreehandRecord();
        dot.appendPointsFromText("\"{30, 40}\" \"{60, 50}\"");
        dot.setSize(4f);

        // as FreehandLayer.renderStrokes paints the page's strokes at zoom 2
        SurfaceCache cache = new SurfaceCache(2f);
        AnnotationSurface surface = cache.obtainSurface(120, 120);
        Painter painter = surface.getScaled(2f);
        new DotRenderer().render(dot, display.getSystemColor(SWT.COLOR_BLUE), 1f, painter, DrawMode.FULL_STROKE);
        painter.flush();

        // the dot's 4 x 4 box starts 2 up and left of (30, 40): (28, 38), at zoom 2 the pixels 56..63 x 76..83
        BufferedImage pixels = ((BufferedSurface) surface).getSubImage();
        int inBox = 0;
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                if ((pixels.getRGB(x, y) >>> 24) != 0) {
                    assertTrue("painted at " + x + "," + y + " only in the dot's box", x >= 55 && x <= 64 && y >= 75 && y <= 84);
                    inBox++;
                }
            }
        }
        assertTrue("the dot's box is filled", inBox >= 64);
    }

    @Test
    public void aStrokeWithoutPointsPaintsNothing() throws Exception {
        TestDevice.startSignedIn("S-V2A");
        AppContext.setSysParMap(Collections.singletonMap("ENABLE_ANNOT_SIZE_OPACITY", "Y"));
        TestDevice.openMeetingFile("M-V2A", "D-V2A", 1);
        // a stroke record that holds no points
        FreehandRecord empty = new FreehandRecord();
        empty.setSize(4f);

        AnnotationSurface surface = new SurfaceCache(2f).obtainSurface(120, 120);
        Painter painter = surface.getScaled(2f);
        new DotRenderer().render(empty, SwtUtils.getDisplay().getSystemColor(SWT.COLOR_BLUE), 1f, painter, DrawMode.FULL_STROKE);
        painter.flush();

        BufferedImage pixels = ((BufferedSurface) surface).getSubImage();
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                assertTrue("nothing painted at " + x + "," + y, (pixels.getRGB(x, y) >>> 24) == 0);
            }
        }
        assertFalse("the stroke is not left busy", empty.isBusy());
    }
}
