package com.tortaro.anywherepad.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.annotation.state.FileSource;
import com.tortaro.anywherepad.AnywherePadMain;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.actionitem.Attendee;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.meeting.LicenseSettings;
import com.tortaro.anywherepad.meeting.MeetingViewState;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.agenda.AgendaRenderer;
import com.tortaro.anywherepad.ui.button.ControlStackLayout;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.i18n.LocaleManager;
import com.tortaro.ui.theme.ImageLoader2;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * In a live meeting's share documents dialog (ShareDocumentsItem opens it on the viewer's data) the user ticks a
 * document of the meeting's agenda, adds a recipient and presses Done: the DMS is asked to create a review room with
 * the checked document alone, the recipient and the title, and the dialog closes.
 */
public class ShareDocumentsTest {

    private HttpServer server;
    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() {
        server.stop(0);
        System.setProperty("user.home", home);
        SwtUtils.setScreenStack(null);
        AppContext.setUserPrefs(null);
        TestDevice.signOut();
    }

    @Test
    public void onlyTheCheckedDocumentGoesToTheNewReviewRoom() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        server = TestDms.serve("/jsp/dm/servlet/createReviewRoom", body -> {
            sent.add(body);
            return "<eim><status>1</status><message code=\"0\">created</message><params><reviewroom id=\"R-V8\"/></params></eim>";
        });
        ProxyManager.initHttpProxy(new ProxySettings());
        AppContext.setDmsUrl(TestDms.url(server));
        AppContext.setDmsOffline(false);
        TestDevice.openDatabaseAndQueries();
        AppContext.applyLocale(LocaleManager.getCurrent());
        // the screens' stack as AnywherePadMain sets it before the first screen
        SwtUtils.setScreenStack(new ControlStackLayout());
        AnywherePadMain.icons = new Image[] { ImageLoader2.getImage(AnywherePadMain.class, "appIcon_64x64.png") };
        AppContext.setUserPrefs(new LicenseSettings());
        TestDevice.signIn("7", "S-V8");
        // the meeting's two files as a download leaves them in the device folder (kept under target/)
        System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        RemoteMeetingDetails meeting = TestDevice.boardMeeting("M-V8", TestDevice.file("D-V8A", 1), TestDevice.file("D-V8B", 1));
        // the viewer's data as MeetingManager builds it for an opened meeting
        ServerConnection connection = new ServerConnection();
        MeetingDetails details = new MeetingDetails();
        details.setMeetingId("M-V8");
        connection.setUser(details);
        DocumentViewerData viewer = new DocumentViewerData(
                new MeetingViewState(meeting, new AgendaRenderer().renderMeetingAgenda(meeting, FileSource.LOCAL)),
                new EventDispatcher(), FileSource.LOCAL, connection);

        ShareDocumentsDialog dialog = new ShareDocumentsDialog(viewer);
        Display display = SwtUtils.getDisplay();
        display.asyncExec(() -> {
            // the second document's box ticked, a recipient picked, then Done
            Button second = TestDevice.find(dialog.getShell(), Button.class).get(1);
            second.setSelection(true);
            second.notifyListeners(SWT.Selection, new Event());
            dialog.addAssignee(new Attendee("8", "Bob Lim"));
            Event enter = new Event();
            enter.character = SWT.CR;
            dialog.findButton(UiText.BUTTON_DONE).notifyListeners(SWT.KeyDown, enter);
        });
        // the message that offers the created room or to stay in the meeting (opened after the share dialog closed) is
        // closed as soon as it shows; after 30 s the share dialog is closed too, so that the test fails instead of waiting
        AtomicBoolean told = new AtomicBoolean();
        AtomicBoolean closed = new AtomicBoolean();
        long end = System.currentTimeMillis() + 30000;
        Runnable[] closeMessage = new Runnable[1];
        closeMessage[0] = () -> {
            for (Shell other : display.getShells()) {
                if (other.getData() instanceof MessageDialog && other.isVisible()) {
                    for (Button button : TestDevice.find(other, Button.class)) {
                        told.compareAndSet(false, UiText.SHARE_DOCUMENT_STAY_IN_MEETING.getText().equals(button.getText()));
                    }
                    other.close();
                    closed.set(true);
                    return;
                }
            }
            if (System.currentTimeMillis() < end) {
                display.timerExec(100, closeMessage[0]);
            } else {
                dialog.close();
            }
        };
        display.timerExec(100, closeMessage[0]);
        dialog.open();
        while (!closed.get() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.sleep(20);
            }
        }

        assertEquals(1, sent.size());
        Map<String, List<String>> params = new HashMap<>();
        for (String pair : sent.get(0).split("&")) {
            String[] kv = pair.split("=", 2);
            params.computeIfAbsent(kv[0], k -> new ArrayList<>()).add(URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        assertEquals("only the checked document", List.of("D-V8B"), params.get("DOC_ID"));
        assertEquals(List.of("8"), params.get("ATTENDEES"));
        assertFalse("the title field's text", params.get("TITLE").get(0).isEmpty());
        assertFalse("the share dialog closed", dialog.isOpen());
        assertTrue("the created room is told", told.get());
    }
}
