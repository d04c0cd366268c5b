package com.tortaro.anywherepad.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.network.Settings;
import com.tortaro.anywherepad.ui.button.SpinnerWidget;
import com.tortaro.anywherepad.version.Version;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The network diagnosis (NetworkDiagnosticThread, as NetworkDiagnostics starts it for the
 * DIAGNOSE_NETWORK_SCREEN) reports an organisation whose server cannot be reached, and one whose
 * server answers but not with its portal pages, as failed, and marks the server row failed.
 */
public class NetworkDiagnosisTest {

    /** What the diagnosis screen is told (NetworkDiagnosePanel implements the callback). */
    static class Screen implements NetworkTestCallback {
        final List<String> calls = new CopyOnWriteArrayList<>();

        public void setDiagnosticThread(NetworkDiagnosticThread thread) { }
        public void onInternetTestStarted() { calls.add("started"); }
        public void onServerTestStarted() { }
        public void onMeetingTestStarted() { }
        public void onConversationTestStarted() { calls.add("conversation started"); }
        public void setInternetResult(boolean passed) { }
        public void setVisible(boolean visible) { calls.add("portal " + visible); }
        public void setEnabled(boolean enabled) { }
        public void setConversationResult(boolean success) { }
        public void showStatus(boolean ok, String message) { calls.add("status " + ok + " " + message); }
        public void onReady(Version version, Settings publicSettings) { }
    }

    @BeforeClass
    public static void openLocalDatabase() {
        TestDevice.openDatabase();
        ProxyManager.applyProxySettings(ProxySettings.loadById(1));
    }

    private static List<String> diagnose(String server) {
        Screen screen = new Screen();
        new NetworkDiagnosticThread(screen, server, new ProxyData(Proxy.NO_PROXY), ProxySettings.toPacConfig(null)).run();
        return screen.calls;
    }

    @Test
    public void unreachableOrPagelessServerIsReportedFailed() throws Exception {
        int closedPort;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = free.getLocalPort();
        }
        String unreachable = "http://127.0.0.1:" + closedPort;
        List<String> calls = diagnose(unreachable);
        assertEquals("started", calls.get(0));
        assertTrue(calls.toString(), calls.contains("portal false"));
        assertEquals("status false Cannot reach " + unreachable, calls.get(calls.size() - 1));

        HttpServer notAPortal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        notAPortal.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        notAPortal.start();
        try {
            String answering = "http://127.0.0.1:" + notAPortal.getAddress().getPort();
            calls = diagnose(answering);
            assertTrue(calls.toString(), calls.contains("portal false"));
            assertFalse(calls.toString(), calls.contains("portal true"));
            assertEquals("status false Cannot reach " + answering, calls.get(calls.size() - 1));
        } finally {
            notAPortal.stop(0);
        }
    }

    /** A test that starts shows the animated loading indicator in its row of the screen. */
    @Test
    public void aStartedTestShowsTheLoadingIndicator() {
        String home = System.getProperty("user.home");
        TestDevice.openMainWindow();
        try {
            Control screen = openDiagnosisScreen();
            ((NetworkTestCallback) screen).onInternetTestStarted();
            TestDevice.runQueued();
            List<SpinnerWidget> indicators = TestDevice.find(screen, SpinnerWidget.class);
            assertEquals(1, indicators.size());
            // the loading image, not its file name
            assertEquals("", indicators.get(0).getText());
            assertTrue(indicators.get(0).computeSize(SWT.DEFAULT, SWT.DEFAULT).x > 0);
        } finally {
            TestDevice.closeMainWindow(home);
        }
    }

    /** A result the diagnosis reports after the user closed its screen is dropped without an error. */
    @Test
    public void resultForTheClosedScreenIsDropped() {
        String home = System.getProperty("user.home");
        TestDevice.openMainWindow();
        try {
            Control screen = openDiagnosisScreen();
            // the internet test passes; the screen is closed before the result is shown on it
            ((NetworkTestCallback) screen).setInternetResult(true);
            screen.dispose();
            Display display = SwtUtils.getDisplay();
            while (display.readAndDispatch()) {
            }
        } finally {
            TestDevice.closeMainWindow(home);
        }
    }

    /** The screen as startDiagnosisFromSettings opens it. */
    private static Control openDiagnosisScreen() {
        SwtUtils.openScreenWith(com.tortaro.anywherepad.config.Screen.DIAGNOSE_NETWORK_SCREEN, true,
                new ArrayList<Shell>());
        return SwtUtils.getScreenStack().getTopControl();
    }
}
