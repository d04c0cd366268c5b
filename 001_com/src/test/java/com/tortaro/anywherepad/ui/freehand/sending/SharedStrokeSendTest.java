package com.tortaro.anywherepad.ui.freehand.sending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.freehand.FreehandRecord;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.annotation.render.ViewComponents;
import com.tortaro.anywherepad.ui.toolbar.AnnotationStateToggle;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Test;

/**
 * M8: in a live meeting (the viewer's ServerConnection holds a socket connection) the page session counts as connected,
 * and a pen stroke on the shared layer (the page's FreehandTool, press and release) is handed to the connection as the
 * finished stroke (message 610 with the stroke's id under FHUUID), so the others get it.
 */
public class SharedStrokeSendTest {

    private final String home = System.getProperty("user.home");
    private ServerSocket server;
    private ServerConnection connection;

    @After
    public void cleanUp() throws Exception {
        if (connection != null) {
            connection.disconnect(true);
        }
        if (server != null) {
            server.close();
        }
        TestDevice.closeMainWindow(home);
        TestDevice.deleteRows("SERVER_ID = ?", "S-M8S", "FREEHAND");
        TestDevice.signOut();
    }

    @Test
    public void aPenStrokeOnTheSharedLayerGoesToTheMeeting() throws Exception {
        // as AnywherePadMain starts
        TestDevice.startSignedIn("S-M8S");
        // the meeting's socket connection (to a loopback listener); what it hands to its sender is kept
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        List<NetMessage> sent = new CopyOnWriteArrayList<>();
        connection = new ServerConnection("127.0.0.1", server.getLocalPort()) {
            @Override
            public void enqueueReceive(NetMessage message) {
                sent.add(message);
            }
        };
        // its worker threads (the stroke sender among them) run as after a (re)connect
        connection.reconnect2();
        RemoteMeetingDetails meeting = TestDevice.boardMeeting("M-M8S", TestDevice.file("D-M8S", 1));
        DocumentViewerData viewer = TestDevice.openViewer(meeting, connection);
        assertTrue("the page session is connected", viewer.getSession().isConnected());

        // on the document's first page, drawing on the meeting's (shared) layer, as the user picks it in the toolbar's
        // toggle (a viewer of a meeting with its agenda starts on the private layer)
        viewer.setCurrentPage(viewer.getPageNumberInDocument("D-M8S", 0));
        TestDevice.find(SwtUtils.mainComposite, AnnotationStateToggle.class).get(0)
                .selectOrder(AnnotationVisibility.SHARED.getOrder());
        ViewComponents tools = SwtUtils.getCurrentViewer().getController().getPanel();
        FreehandTool pen = tools.getMenu().getHighlightTool();
        // the page's stored strokes loaded before the pen touches it, as the page's first paint asks for them
        tools.getMenu().getCurrentItem();
        TestDevice.awaitDatabaseQueue();

        pen.onHoldStart(TestDevice.pageMouse(100, 120));
        pen.onHoldEnd(TestDevice.pageMouse(160, 150));

        Display display = SwtUtils.getDisplay();
        long end = System.currentTimeMillis() + 10000;
        while (sent.stream().noneMatch(m -> m.getCode() == 610) && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        FreehandRecord stroke = (FreehandRecord) ((FreehandTable) tools.getMenu().getCurrentItem()).copyItems().get(0);
        NetMessage finished = sent.stream().filter(m -> m.getCode() == 610).findFirst().orElse(null);
        assertTrue("the finished stroke is handed to the connection", finished != null);
        assertEquals(stroke.getTitle(), ((Map<?, ?>) finished.getPayload()).get("FHUUID"));
    }

}
