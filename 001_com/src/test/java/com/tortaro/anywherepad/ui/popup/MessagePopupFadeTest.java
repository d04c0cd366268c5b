package com.tortaro.anywherepad.ui.popup;

import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * A message popup (the viewer's 1070 notice; the live meeting's attendee popup fades the same way) fades out after its
 * timeout and is hidden (FadeOutTask); its fade then ends, so the popup shown again stays shown until its own timeout.
 */
public class MessagePopupFadeTest {

    @Test
    public void aPopupShownAgainAfterItsFadeStaysShown() throws Exception {
        Display display = SwtUtils.getDisplay();
        Shell parent = new Shell(display);
        try {
            MessagePopup popup = new MessagePopup(parent);
            popup.setText("Saved");
            popup.setTimeout(10);
            popup.show();
            pump(display, 3000);
            assertTrue("faded out", !popup.isVisible());

            popup.setTimeout(60000);
            popup.show();
            pump(display, 500);
            assertTrue("shown again", popup.isVisible());
        } finally {
            parent.dispose();
        }
    }

    private static void pump(Display display, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.sleep(5);
            }
        }
    }
}
