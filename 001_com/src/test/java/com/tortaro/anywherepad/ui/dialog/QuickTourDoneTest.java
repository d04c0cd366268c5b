package com.tortaro.anywherepad.ui.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.After;
import org.junit.Test;

/**
 * The quick tour (QuickTourModal, as the help tab's "take quick tour" opens it) is walked with its Next button
 * (Enter on the focused button) to the last slide, where the same button reads Done and closes the tour; the tour
 * returns without an error from the button that its own click has disposed.
 */
public class QuickTourDoneTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() {
        TestDevice.closeMainWindow(home);
    }

    @Test
    public void nextThenDoneClosesTheTour() throws Exception {
        // the main window as AnywherePadMain sets it up
        TestDevice.openMainWindow();
        Display display = SwtUtils.getDisplay();
        QuickTourModal tour = QuickTourModal.getInstance();
        AtomicInteger presses = new AtomicInteger();
        Runnable[] press = new Runnable[1];
        press[0] = () -> {
            if (!tour.isShowing() || presses.incrementAndGet() > 10) {
                tour.close();
                return;
            }
            // skip, then next / done
            List<QuickTourNavButton> buttons = TestDevice.find(tour.modalShell, QuickTourNavButton.class);
            Event enter = new Event();
            enter.character = SWT.CR;
            buttons.get(buttons.size() - 1).notifyListeners(SWT.KeyDown, enter);
            display.asyncExec(press[0]);
        };
        display.asyncExec(press[0]);

        // returns when the tour is closed; an error from a button's event comes out here
        QuickTourModal.show();

        assertFalse("the tour is closed", tour.isShowing());
        assertTrue("by Done, after the Next presses: " + presses.get(), presses.get() > 1 && presses.get() <= 10);
    }
}
