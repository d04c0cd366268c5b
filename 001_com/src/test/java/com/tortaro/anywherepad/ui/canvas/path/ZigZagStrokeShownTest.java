package com.tortaro.anywherepad.ui.canvas.path;

import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.ui.freehand.sending.FreehandTool;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.junit.After;
import org.junit.Test;

/**
 * A pen stroke through a zig-zag (each step the mirror of the one before) is drawn as one path on the page's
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
        int index = TestDevice.openFirstPage("S-V2Z", "M-V2Z", "D-V2Z");
        FreehandTool pen = SwtUtils.getCurrentViewer().getController().getPanel().getMenu().getHighlightTool();

        // the pen's press, drag through the points and release
        pen.onHoldStart(TestDevice.pageMouse(POINTS[0][0], POINTS[0][1]));
        for (int i = 1; i < POINTS.length - 1; i++) {
            pen.onRelease(TestDevice.pageMouse(POINTS[i][0], POINTS[i][1]));
        }
        pen.onHoldEnd(TestDevice.pageMouse(POINTS[POINTS.length - 1][0], POINTS[POINTS.length - 1][1]));
        TestDevice.runQueued();

        // ink all along the stroke, which is smoothed through the middles of its steps: in every column of the page
        // from its first point to the middle of its last step
        int end = (POINTS[POINTS.length - 2][0] + POINTS[POINTS.length - 1][0]) / 2;
        for (int x = POINTS[0][0] + 2; x <= end - 2; x += 2) {
            int inked = TestDevice.inkedPixels(index, x, 650, x + 1, 707);
            assertTrue("the stroke shows at x " + x + " (" + inked + " pixels)", inked > 0);
        }
    }
}
