package com.tortaro.anywherepad.ui.canvas.path;

import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.annotation.AbstractAnnotationImageFigure;
import com.tortaro.anywherepad.ui.annotation.render.ViewComponents;
import com.tortaro.anywherepad.ui.freehand.sending.FreehandTool;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.junit.After;
import org.junit.Test;

/**
 * V2: a pen stroke through a zig-zag (each step the mirror of the one before) is drawn as one path on the page's
 * annotation layer: no piece of it is left out where the slope turns.
 */
public class ZigZagStrokeShownTest {

    private static final int[][] POINTS = { { 106, 655 }, { 153, 702 }, { 199, 655 }, { 246, 702 }, { 293, 655 },
            { 340, 702 } };

    private final String home = System.getProperty("user.home");
    private final org.eclipse.swt.graphics.Point shellSize = SwtUtils.getMainShell().getSize();

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        SwtUtils.getMainShell().setSize(shellSize);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V2Z", "FREEHAND");
        TestDevice.signOut();
    }

    @Test
    public void everySegmentOfAZigZagStrokeShows() throws Exception {
        // as AnywherePadMain starts, the main window at its size, then the viewer as MeetingManager opens a meeting's
        // file, on its first page
        TestDevice.startSignedIn("S-V2Z");
        SwtUtils.getMainShell().setSize(1286, 889);
        SwtUtils.mainComposite.setBounds(SwtUtils.getMainShell().getClientArea());
        DocumentViewerData viewer = TestDevice.openMeetingFile("M-V2Z", "D-V2Z", 1);
        int index = viewer.getPageNumberInDocument("D-V2Z", 0);
        viewer.setCurrentPage(index);
        TestDevice.runQueued();
        ViewComponents tools = SwtUtils.getCurrentViewer().getController().getPanel();
        FreehandTool pen = tools.getMenu().getHighlightTool();
        // the page's stored strokes loaded before the pen touches it, as the page's first paint asks for them
        tools.getMenu().getCurrentItem();
        TestDevice.awaitDatabaseQueue();

        // the pen's press, drag through the points and release
        pen.onHoldStart(TestDevice.pageMouse(POINTS[0][0], POINTS[0][1]));
        for (int i = 1; i < POINTS.length - 1; i++) {
            pen.onRelease(TestDevice.pageMouse(POINTS[i][0], POINTS[i][1]));
        }
        pen.onHoldEnd(TestDevice.pageMouse(POINTS[POINTS.length - 1][0], POINTS[POINTS.length - 1][1]));
        TestDevice.runQueued();

        // the page's annotation layer painted, as the page's paint asks it
        PageView page = SwtUtils.getViewer().getScreen().getMainViewerController().getPage(index);
        AbstractAnnotationImageFigure layer = TestDevice.find(page, AbstractAnnotationImageFigure.class).get(0);
        Image canvas = new Image(SwtUtils.getDisplay(), layer.getBounds().right() + 1, layer.getBounds().bottom() + 1);
        GC gc = new GC(canvas);
        SWTGraphics graphics = new SWTGraphics(gc);
        graphics.setClip(layer.getBounds());
        layer.paint(graphics);
        graphics.dispose();
        gc.dispose();
        canvas.dispose();

        ImageData shown = layer.getImage().getImageData();
        float scale = (float) shown.width / viewer.getPageInfo(index).getWidth();
        // ink all along the stroke, which is smoothed through the middles of its steps: in every column of the page
        // from its first point to the middle of its last step
        int end = (POINTS[POINTS.length - 2][0] + POINTS[POINTS.length - 1][0]) / 2;
        for (int x = POINTS[0][0] + 2; x <= end - 2; x += 2) {
            int inked = drawn(shown, scale, x, 650, 707);
            assertTrue("the stroke shows at x " + x + " (" + inked + " pixels)", inked > 0);
        }
    }

    /** The pixels of the layer image in the page's column x from y1 to y2 that show ink (not white, not see-through). */
    private static int drawn(ImageData image, float scale, int x, int y1, int y2) {
        int white = image.palette.getPixel(new RGB(0xFF, 0xFF, 0xFF));
        int count = 0;
        for (int px = (int) (x * scale); px <= (int) ((x + 1) * scale) && px < image.width; px++) {
            for (int py = (int) (y1 * scale); py <= (int) (y2 * scale) && py < image.height; py++) {
                if (image.getPixel(px, py) != white && (image.alphaData == null || image.getAlpha(px, py) != 0)) {
                    count++;
                }
            }
        }
        return count;
    }
}
