package com.tortaro.anywherepad.ui.canvas.cache;

import static org.junit.Assert.assertTrue;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.ui.freehand.sending.FreehandTool;
import com.tortaro.anywherepad.ui.toolbar.AnnotationStateToggle;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.junit.After;
import org.junit.Test;

/**
 * A pen stroke drawn on the private layer and then one on the shared layer (the toolbar's AnnotationStateToggle)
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
        int index = TestDevice.openFirstPage("S-V2G", "M-V2G", "D-V2G");
        FreehandTool pen = SwtUtils.getCurrentViewer().getController().getPanel().getMenu().getHighlightTool();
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

        int upper = TestDevice.inkedPixels(index, 95, 115, 165, 155);
        int lower = TestDevice.inkedPixels(index, 95, 415, 165, 455);
        assertTrue("the shared stroke shows (" + lower + " pixels)", lower > 0);
        assertTrue("the private stroke still shows (" + upper + " pixels)", upper > 0);
    }
}
