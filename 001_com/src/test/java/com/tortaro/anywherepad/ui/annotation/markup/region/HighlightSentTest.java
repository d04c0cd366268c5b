package com.tortaro.anywherepad.ui.annotation.markup.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.ui.toolbar.AnnotationStateToggle;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Point;
import org.junit.After;
import org.junit.Test;

/**
 * A shared text highlight made with the highlight tool in a joined live meeting goes to the meeting as the
 * highlight message (600) with its id and rectangles, so the other members get it as they get a pen stroke.
 */
public class HighlightSentTest {

    private final String home = System.getProperty("user.home");
    private final Point shellSize = SwtUtils.getMainShell().getSize();

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        SwtUtils.getMainShell().setSize(shellSize);
        TestDevice.deleteRows("DOCUMENT_ID = ?", "D-M8S", "HIGHLIGHT", "UPLOAD_DOCUMENT_ANNOTATION");
        TestDevice.signOut();
    }

    @Test
    public void aTextHighlightGoesToTheMeeting() throws Exception {
        // as AnywherePadMain starts, the main window at its size; a meeting's file whose page holds a line of text
        TestDevice.startInFullWindow("S-M8S");
        MeetingFile file = TestDevice.textFile("D-M8S");
        // the viewer opened on it as MeetingManager opens a joined meeting, on the file's page, the highlight tool picked
        List<NetMessage> sent = new CopyOnWriteArrayList<>();
        DocumentViewerData viewer = TestDevice.openViewer(TestDevice.boardMeeting("M-M8S", file),
                TestDevice.joinedConnection(sent));
        TestDevice.runQueued();
        viewer.setCurrentPage(viewer.getPageNumberInDocument("D-M8S", 0));
        TestDevice.runQueued();
        ToolType tool = viewer.getActiveTool();
        viewer.setActiveTool(ToolType.HIGHLIGHT);
        ResolutionDisplayer page = SwtUtils.getViewer().getScreen().getMainViewerController()
                .getPage(viewer.getCurrentPageIndex());
        HighlightStore store = SwtUtils.getCurrentViewer().getController().getPanel().getToolbar().getCurrentStore();
        TestDevice.awaitDatabaseQueue();
        page.handleMouseEntered(TestDevice.pageViewMouse(page, 70, 136));
        long end = System.currentTimeMillis() + 10000;
        while (store.getAccess() == null && System.currentTimeMillis() < end) {
            if (!SwtUtils.getDisplay().readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        assertNotNull("the page's words are found", store.getAccess());
        sent.clear();

        // on the Shared layer, the tool's press, drag and release along the first two words
        TestDevice.find(SwtUtils.mainComposite, AnnotationStateToggle.class).get(0)
                .selectOrder(AnnotationVisibility.SHARED.getOrder());
        page.handleMousePressed(TestDevice.pageViewMouse(page, 70, 136));
        page.handleMouseDragged(TestDevice.pageViewMouse(page, 130, 136));
        page.handleMouseDragged(TestDevice.pageViewMouse(page, 190, 136));
        page.handleMouseReleased(TestDevice.pageViewMouse(page, 190, 136));
        TestDevice.runQueued();
        viewer.setActiveTool(tool);

        assertEquals("one highlight made", 1, store.getAnnotations().size());
        List<Map<?, ?>> highlights = sent.stream().filter(m -> m.getCode() == 600)
                .map(m -> (Map<?, ?>) ((Map<?, ?>) m.getPayload()).get("DICT_OBJ")).collect(Collectors.toList());
        assertEquals("sent once", 1, highlights.size());
        assertEquals(store.getAnnotations().get(0).getId(), highlights.get(0).get("highlightId"));
        assertEquals("with its rectangles", 1, ((List<?>) highlights.get(0).get("highlightRects")).size());
    }
}
