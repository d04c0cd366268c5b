package com.tortaro.anywherepad.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * Pressing the welcome window's later button (Enter on the focused button) closes the window; the button handles
 * the click without an error from the widget its own click disposed, and what was to run on close runs once.
 */
public class WelcomeLaterClickTest {

    private final String home = System.getProperty("user.home");
    private HttpServer server;

    @After
    public void cleanUp() {
        server.stop(0);
        WelcomeModal.getInstance().close();
        TestDevice.closeMainWindow(home);
    }

    @Test
    public void theLaterButtonClosesTheWelcomeWindow() throws Exception {
        server = TestDms.serve("/jsp/ge/servlet/toggleInviteQuickTour", body -> "<eim><status>1</status></eim>");
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        // the main window as AnywherePadMain sets it up
        TestDevice.openMainWindow();
        AtomicInteger closed = new AtomicInteger();
        WelcomeModal.getInstance().addCloseRunnable("test", closed::incrementAndGet);
        Display display = SwtUtils.getDisplay();
        display.asyncExec(() -> {
            List<WelcomeModalButton> buttons = new ArrayList<>();
            for (Shell shell : display.getShells()) {
                buttons.addAll(TestDevice.find(shell, WelcomeModalButton.class));
            }
            // the tour button, then the later button, pressed with Enter
            Event enter = new Event();
            enter.character = SWT.CR;
            buttons.get(1).notifyListeners(SWT.KeyDown, enter);
        });

        // returns when the window is closed; an error from the button's event comes out here
        WelcomeModal.show();

        assertFalse("the welcome window is closed", WelcomeModal.getInstance().isShowing());
        assertEquals("what was to run on close ran once", 1, closed.get());
    }
}
