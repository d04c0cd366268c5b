package com.tortaro.anywherepad.ui.annotation.renderer.dot;

import static org.junit.Assert.assertTrue;

import com.tortaro.annotation.state.ToolType;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.ui.annotation.AbstractAnnotationImageFigure;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.ui.freehand.sending.FreehandTool;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.junit.After;
import org.junit.Test;

/**
 * A pen stroke the user finishes keeps the pen's colour on their own page, with the pen and with the eraser active
 * (the page's freehand layer draws gray only the strokes the eraser may not remove).
 */
public class OwnStrokeColourTest {

    private final String home = System.getProperty("user.home");
    private final org.eclipse.swt.graphics.Point shellSize = SwtUtils.getMainShell().getSize();

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        SwtUtils.getMainShell().setSize(shellSize);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V2O", "FREEHAND");
        TestDevice.signOut();
    }

    @Test
    public void theUsersOwnStrokeKeepsThePensColour() throws Exception {
        int index = TestDevice.openFirstPage("S-V2O", "M-V2O", "D-V2O");
        DocumentViewerData viewer = SwtUtils.getCurrentViewer().getViewerData();
        FreehandTool pen = SwtUtils.getCurrentViewer().getController().getPanel().getMenu().getHighlightTool();
        viewer.setFreehandColor(HighlightColor.BLUE);
        pen.onHoldStart(TestDevice.pageMouse(100, 120));
        pen.onRelease(TestDevice.pageMouse(130, 135));
        pen.onHoldEnd(TestDevice.pageMouse(160, 150));
        TestDevice.runQueued();

        assertTrue("the finished stroke is blue with the pen", bluePixels(index) > 0);
        viewer.setActiveTool(ToolType.ERASER);
        assertTrue("and with the eraser", bluePixels(index) > 0);
    }

    /** The page's annotation layer painted as the page's paint asks it: its blue pixels. */
    private static int bluePixels(int index) {
        TestDevice.inkedPixels(index, 0, 0, 0, 0);
        PageView page = SwtUtils.getViewer().getScreen().getMainViewerController().getPage(index);
        ImageData image = TestDevice.find(page, AbstractAnnotationImageFigure.class).get(0).getImage().getImageData();
        int count = 0;
        for (int x = 0; x < image.width; x++) {
            for (int y = 0; y < image.height; y++) {
                RGB rgb = image.palette.getRGB(image.getPixel(x, y));
                if (rgb.blue > 200 && rgb.red < 100 && rgb.green < 100
                        && (image.alphaData == null || image.getAlpha(x, y) != 0)) {
                    count++;
                }
            }
        }
        return count;
    }
}
