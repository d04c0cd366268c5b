package com.tortaro.anywherepad.ui.toolbar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.ui.search.ToolbarPanel;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Test;

/**
 * In full screen the viewer's toolbar shows its exit-fullscreen button; a click on it (DisableAction) leaves full
 * screen, and the agenda timer panel that was shown stays shown.
 */
public class ExitFullScreenTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() {
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void theExitButtonLeavesFullScreenAndKeepsTheTimer() throws Exception {
        TestDevice.startSignedIn("S-V1FS");
        DocumentViewerData viewer = TestDevice.openMeetingFile("M-V1FS", "D-V1FS", 2);
        viewer.setTimerVisible(true);
        viewer.setFullScreen(true);

        ToolbarPanel toolbar = (ToolbarPanel) SwtUtils.getCurrentViewer().getPageView().getViewerToolbar();
        toolbar.getExitFullScreenButton().notifyListeners(SWT.MouseDown, new Event());

        assertFalse(viewer.isFullScreen());
        assertTrue(viewer.isTimerVisible());
    }
}
