package com.tortaro.anywherepad.ui.canvas.cache;

import static org.junit.Assert.assertTrue;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.annotation.AbstractAnnotationImageFigure;
import com.tortaro.anywherepad.ui.annotation.render.ViewComponents;
import com.tortaro.anywherepad.ui.freehand.sending.FreehandTool;
import com.tortaro.anywherepad.ui.toolbar.AnnotationStateToggle;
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
 * V2: a pen stroke drawn on the private layer and then one on the shared layer (the toolbar's AnnotationStateToggle)
 * of one page both show on the page's annotation layer: each group's strokes go through the page's one stroke surface,
 * which is cleared between the groups, and a group drawn later does not wipe the one before.
 */
public class PrivateAndSharedStrokesShownTest {

    private final String home = System.getProperty("user.home");
    private final org.eclipse.swt.graphics.Point shellSize = SwtUtils.getMainShell().getSize();

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        SwtUtils.getMainShell().setSize(shellSize);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V2G", "FREEHAND");
        TestDevice.signOut();
    }

    @Test
    public void aPrivateStrokeStillShowsAfterASharedOne() throws Exception {
        // as AnywherePadMain starts, the main window at its size, then the viewer as MeetingManager opens a meeting's
        // file, on its first page
        TestDevice.startSignedIn("S-V2G");
        SwtUtils.getMainShell().setSize(1286, 889);
        SwtUtils.mainComposite.setBounds(SwtUtils.getMainShell().getClientArea());
        DocumentViewerData viewer = TestDevice.openMeetingFile("M-V2G", "D-V2G", 1);
        int index = viewer.getPageNumberInDocument("D-V2G", 0);
        viewer.setCurrentPage(index);
        TestDevice.runQueued();
        ViewComponents tools = SwtUtils.getCurrentViewer().getController().getPanel();
        FreehandTool pen = tools.getMenu().getHighlightTool();
        // the page's stored strokes loaded before the pen touches it, as the page's first paint asks for them
        tools.getMenu().getCurrentItem();
        TestDevice.awaitDatabaseQueue();
        AnnotationStateToggle toggle = TestDevice.find(SwtUtils.mainComposite, AnnotationStateToggle.class).get(0);

        // a stroke on Private in the upper part of the page, then one on Shared in the lower part
        toggle.selectOrder(AnnotationVisibility.PRIVATE.getOrder());
        pen.onHoldStart(TestDevice.pageMouse(100, 120));
        pen.onRelease(TestDevice.pageMouse(130, 135));
        pen.onHoldEnd(TestDevice.pageMouse(160, 150));
        toggle.selectOrder(AnnotationVisibility.SHARED.getOrder());
        pen.onHoldStart(TestDevice.pageMouse(100, 420));
        pen.onRelease(TestDevice.pageMouse(130, 435));
        pen.onHoldEnd(TestDevice.pageMouse(160, 450));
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
        int upper = drawn(shown, scale, 120);
        int lower = drawn(shown, scale, 420);
        assertTrue("the shared stroke shows (" + lower + " pixels)", lower > 0);
        assertTrue("the private stroke still shows (" + upper + " pixels)", upper > 0);
    }

    /** The pixels of the layer image, in the page's box from (100, top) to (160, top + 30), that show ink (not white, not see-through). */
    private static int drawn(ImageData image, float scale, int top) {
        int white = image.palette.getPixel(new RGB(0xFF, 0xFF, 0xFF));
        int count = 0;
        for (int x = (int) (95 * scale); x <= (int) (165 * scale) && x < image.width; x++) {
            for (int y = (int) ((top - 5) * scale); y <= (int) ((top + 35) * scale) && y < image.height; y++) {
                if (image.getPixel(x, y) != white && (image.alphaData == null || image.getAlpha(x, y) != 0)) {
                    count++;
                }
            }
        }
        return count;
    }
}
