package com.tortaro.anywherepad.ui.freehand.sending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.freehand.FreehandRecord;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.actions.PointsAnnotationHandler;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.annotation.render.ViewComponents;
import com.tortaro.anywherepad.ui.erase.EraserTool;
import com.tortaro.anywherepad.ui.toolbar.AnnotationStateToggle;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Test;

/**
 * In a live meeting (the viewer's ServerConnection holds a socket connection) the page session counts as connected,
 * and a pen stroke on the shared layer (the page's FreehandTool, press and release) is handed to the connection as the
 * finished stroke (message 610 with the stroke's id under FHUUID), so the others get it.
 */
public class SharedStrokeSendTest {

    private final String home = System.getProperty("user.home");
    private ServerSocket server;
    private ServerConnection connection;
    private DocumentViewerData viewer;
    private ToolType tool;

    @After
    public void cleanUp() throws Exception {
        if (tool != null) {
            // the tool picked stays the user's next viewer's tool: the one before the test
            viewer.setActiveTool(tool);
        }
        if (connection != null) {
            // as the viewer leaves the meeting: its stroke sender stops too
            connection.closeConnection();
        }
        if (server != null) {
            server.close();
        }
        TestDevice.closeMainWindow(home);
        TestDevice.deleteRows("SERVER_ID = ?", "S-M8S", "FREEHAND");
        TestDevice.signOut();
    }

    /**
     * As AnywherePadMain starts, then a live meeting's viewer on the document's first page (or on the meeting's cover
     * page), drawing on its shared layer.
     */
    private ViewComponents openTheSharedPage(List<NetMessage> sent, boolean onTheCover) throws Exception {
        // as AnywherePadMain starts
        TestDevice.startSignedIn("S-M8S");
        // the meeting's socket connection (to a loopback listener); what it hands to its sender is kept
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        connection = new ServerConnection("127.0.0.1", server.getLocalPort()) {
            @Override
            public void enqueueReceive(NetMessage message) {
                sent.add(message);
            }
        };
        // its worker threads (the stroke sender among them) run as after a (re)connect
        connection.resumeSession();
        RemoteMeetingDetails meeting = TestDevice.boardMeeting("M-M8S", TestDevice.file("D-M8S", 1));
        viewer = TestDevice.openViewer(meeting, connection);
        assertTrue("the page session is connected", viewer.getSession().isConnected());

        // on the document's first page (or the cover before it), drawing on the meeting's (shared) layer, as the user
        // picks it in the toolbar's toggle (a viewer of a meeting with its agenda starts on the private layer)
        viewer.setCurrentPage(onTheCover ? 0 : viewer.getPageNumberInDocument("D-M8S", 0));
        TestDevice.find(SwtUtils.mainComposite, AnnotationStateToggle.class).get(0)
                .selectOrder(AnnotationVisibility.SHARED.getOrder());
        if (onTheCover) {
            // the viewer opens on the cover, so no page change made it the controller's page: the pen's mouse entering
            // it does (MouseHandler.mouseEnter)
            SwtUtils.getCurrentViewer().getController()
                    .activate(SwtUtils.getViewer().getScreen().getMainViewerController().getPage(0));
        }
        ViewComponents tools = SwtUtils.getCurrentViewer().getController().getPanel();
        // the page's stored strokes loaded before the pen touches it, as the page's first paint asks for them
        tools.getMenu().getCurrentItem();
        TestDevice.awaitDatabaseQueue();
        return tools;
    }

    /** Runs the display until the connection was handed a message of the code (at most ten seconds). */
    private static NetMessage awaitSent(List<NetMessage> sent, int code) throws InterruptedException {
        Display display = SwtUtils.getDisplay();
        long end = System.currentTimeMillis() + 10000;
        while (sent.stream().noneMatch(m -> m.getCode() == code) && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        return sent.stream().filter(m -> m.getCode() == code).findFirst().orElse(null);
    }

    /** The codes of the stroke messages handed to the connection: an eraser stroke (609), a stroke (610), live points (611). */
    private static List<Integer> strokeCodes(List<NetMessage> sent) {
        return sent.stream().map(NetMessage::getCode).filter(c -> c >= 609 && c <= 611).collect(Collectors.toList());
    }

    @Test
    public void aPenStrokeOnTheSharedLayerGoesToTheMeeting() throws Exception {
        List<NetMessage> sent = new CopyOnWriteArrayList<>();
        ViewComponents tools = openTheSharedPage(sent, false);
        FreehandTool pen = tools.getMenu().getHighlightTool();

        pen.onHoldStart(TestDevice.pageMouse(100, 120));
        pen.onHoldEnd(TestDevice.pageMouse(160, 150));

        NetMessage finished = awaitSent(sent, 610);
        FreehandRecord stroke = (FreehandRecord) ((FreehandTable) tools.getMenu().getCurrentItem()).copyItems().get(0);
        assertTrue("the finished stroke is handed to the connection", finished != null);
        assertEquals(stroke.getTitle(), ((Map<?, ?>) finished.getPayload()).get("FHUUID"));
        List<Integer> strokeCodes = strokeCodes(sent);
        assertEquals("its live points went out before it " + strokeCodes, List.of(611, 610),
                strokeCodes.subList(strokeCodes.size() - 2, strokeCodes.size()));
    }

    /**
     * A stroke of the eraser (the page's EraserTool, press, drag and release with the ERASER tool picked) goes
     * out whole as the eraser message (609: its points under FHMaskPoints, its id under FHUUID), and no live points
     * (611), which the others would draw as a pen line.
     */
    @Test
    public void anEraserStrokeOnTheSharedLayerGoesOutAsAnEraserStrokeOnly() throws Exception {
        List<NetMessage> sent = new CopyOnWriteArrayList<>();
        ViewComponents tools = openTheSharedPage(sent, false);
        tool = viewer.getActiveTool();
        viewer.setActiveTool(ToolType.ERASER);
        EraserTool eraser = tools.getRender().getEraserHandler();

        eraser.onHoldStart(TestDevice.pageMouse(100, 120));
        eraser.onRelease(TestDevice.pageMouse(130, 140));
        eraser.onHoldEnd(TestDevice.pageMouse(160, 150));

        NetMessage erased = awaitSent(sent, 609);
        TestDevice.runQueued();
        FreehandRecord stroke = (FreehandRecord) ((FreehandTable) tools.getMenu().getCurrentItem()).copyItems().get(0);
        assertTrue("an eraser stroke", stroke.isErase());
        assertEquals("only the eraser message goes out", List.of(609), strokeCodes(sent));
        Map<?, ?> payload = (Map<?, ?>) erased.getPayload();
        assertEquals(stroke.getTitle(), payload.get("FHUUID"));
        assertEquals(3, ((List<?>) payload.get("FHMaskPoints")).size());
    }

    /**
     * A pen stroke on the meeting's cover page goes out under the page's id that the others' viewers find their
     * pages by, so a follower (the stroke message 610 handed to its viewer on the cover, through the handler the
     * message dispatcher builds for it) stores it on its cover page.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aPenStrokeOnTheCoverIsStoredOnAFollowersCover() throws Exception {
        List<NetMessage> sent = new CopyOnWriteArrayList<>();
        FreehandTool pen = openTheSharedPage(sent, true).getMenu().getHighlightTool();
        pen.onHoldStart(TestDevice.pageMouse(100, 120));
        pen.onHoldEnd(TestDevice.pageMouse(160, 150));
        Map<String, Object> stroke = (Map<String, Object>) awaitSent(sent, 610).getPayload();
        TestDevice.awaitDatabaseQueue();

        // the follower: the meeting's viewer on its device (none of the sender's rows), on the cover page
        TestDevice.deleteRows("SERVER_ID = ?", "S-M8S", "FREEHAND");
        ServerConnection follower = TestDevice.joinedConnection(new CopyOnWriteArrayList<>());
        TestDevice.openViewer(TestDevice.boardMeeting("M-M8S", TestDevice.file("D-M8S", 1)), follower)
                .setCurrentPage(0);
        TestDevice.runQueued();
        ViewComponents followers = SwtUtils.getCurrentViewer().getController().getPanel();
        followers.getMenu().getCurrentItem();
        TestDevice.awaitDatabaseQueue();
        new PointsAnnotationHandler(610, stroke, follower).run();
        TestDevice.runQueued();

        assertEquals("the follower's cover holds the stroke", List.of(stroke.get("FHUUID")),
                ((FreehandTable) followers.getMenu().getCurrentItem()).copyItems().stream()
                        .map(r -> ((FreehandRecord) r).getTitle()).collect(Collectors.toList()));
    }
}
