package com.tortaro.anywherepad.meeting.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.annotation.AnnotationBase;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.b.annotation.PostItManager;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.annotation.AnnotationLayeredPane;
import com.tortaro.anywherepad.ui.annotation.render.DaoFactory;
import com.tortaro.anywherepad.ui.postit.PostItData;
import com.tortaro.anywherepad.ui.postit2.PostItController;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.junit.After;
import org.junit.Test;

/**
 * A text highlight another participant made, received as the meeting's highlight message (600, the handler the
 * message dispatcher builds for it), is held by the receiver's page and drawn on it, and stored where the page loads it.
 */
public class ReceivedHighlightShownTest {

    private final String home = System.getProperty("user.home");
    private final org.eclipse.swt.graphics.Point shellSize = SwtUtils.getMainShell().getSize();

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        SwtUtils.getMainShell().setSize(shellSize);
        TestDevice.deleteRows("DOCUMENT_ID = ?", "D-M8H", "HIGHLIGHT", "UPLOAD_DOCUMENT_ANNOTATION");
        TestDevice.deleteRows("SERVER_ID = ?", "S-M8P", "POST_IT", "UPLOAD_DOCUMENT_ANNOTATION");
        TestDevice.signOut();
    }

    @Test
    public void aReceivedHighlightShowsOnThePage() throws Exception {
        // as AnywherePadMain starts, then the viewer as MeetingManager opens a joined meeting's file, on its page
        TestDevice.startInFullWindow("S-M8H");
        List<NetMessage> sent = new CopyOnWriteArrayList<>();
        ServerConnection connection = TestDevice.joinedConnection(sent);
        DocumentViewerData viewer = TestDevice.openViewer(
                TestDevice.boardMeeting("M-M8H", TestDevice.file("D-M8H", 1)), connection);
        TestDevice.runQueued();
        int page = viewer.getPageNumberInDocument("D-M8H", 0);
        viewer.setCurrentPage(page);
        TestDevice.runQueued();
        HighlightStore store = SwtUtils.getCurrentViewer().getController().getPanel().getToolbar().getCurrentStore();
        TestDevice.awaitDatabaseQueue();
        assertEquals("nothing shown there before", 0, shownPixels(page, 100, 120, 300, 140));

        // the highlight as the presenter's publish sends it: no note, its rectangle as {{x, y}, {w, h}}
        Map<String, Object> message = created("H-M8H", "{{100, 120}, {200, 20}}", "Bob", "M-M8H", "D-M8H", page);
        new HighlightCreateHandler(600, message, connection).run();
        TestDevice.runQueued();
        TestDevice.awaitDatabaseQueue();
        TestDevice.runQueued();

        assertEquals("the page holds it", 1, store.getAnnotations().stream().filter(h -> "H-M8H".equals(h.getId()))
                .filter(h -> !h.getAllItems().isEmpty()).count());
        int shown = shownPixels(page, 100, 120, 300, 140);
        assertTrue("the highlight shows (" + shown + " pixels)", shown > 0);

        // stored under the page's file page number, which the page loads when it opens again (PageRegistry.createPage
        // builds its store on it; the meeting's cover comes first, so the viewer index differs)
        int filePage = viewer.getPageInfo(page).getPageNumber();
        assertNotEquals(page, filePage);
        TestDevice.awaitDatabaseQueue();
        HighlightStore stored = new DaoFactory(viewer, new EventDispatcher(), new AnnotationBase("D-M8H", filePage, page))
                .getFolderDao();
        TestDevice.awaitDatabaseQueue();
        assertEquals("the page's load finds it", List.of("H-M8H"),
                stored.getAnnotations().stream().map(h -> h.getId()).collect(Collectors.toList()));
    }

    /** The presenter's new post-it (600, no text yet) and its text (603) reach the member's page, as pen and highlight do. */
    @Test
    public void aReceivedPostItIsHeldAndEdited() throws Exception {
        TestDevice.startInFullWindow("S-M8P");
        ServerConnection connection = TestDevice.joinedConnection(new CopyOnWriteArrayList<>());
        DocumentViewerData viewer = TestDevice.openViewer(
                TestDevice.boardMeeting("M-M8P", TestDevice.file("D-M8P", 1)), connection);
        TestDevice.runQueued();
        int page = viewer.getPageNumberInDocument("D-M8P", 0);
        viewer.setCurrentPage(page);
        TestDevice.runQueued();
        PostItManager notes = viewer.getPageInfo(page).getContent().getPageDao();

        // as AnnotationNotifier.createNote sends it: the note's point negated, no size, no text
        Map<String, Object> create = created("P-M8P", "{{-150, -200}, {0, 0}}", "Alice", "M-M8P", "D-M8P", page);
        new HighlightCreateHandler(600, create, connection).run();
        TestDevice.runQueued();
        TestDevice.awaitDatabaseQueue();
        assertEquals("held by the page", "P-M8P", notes.findNoteById("P-M8P").getTitle());
        assertEquals("written as the sender's", Long.valueOf(9), notes.findNoteById("P-M8P").getCreatorId());

        // the text as the presenter types it (AnnotationNotifier.update)
        Map<String, Object> text = new HashMap<>();
        text.put("HIGHLIGHT_ID", "P-M8P");
        text.put("PAGE_NO", page);
        text.put("HIGHLIGHT_POST_IT_TEXT", "Budget first");
        text.put("HIGHLIGHT_POST_IT_DATE", "");
        text.put("HIGHLIGHT_POST_IT_IMPORTANT", 0);
        text.put("pageFilePageId", 1);
        text.put("documentId", "D-M8P");
        text.put("reminderDays", 1);
        new HighlightPostItHandler(603, text, connection).run();
        TestDevice.runQueued();
        TestDevice.awaitDatabaseQueue();
        assertEquals("Budget first", notes.findNoteById("P-M8P").getText());

        // the presenter's delete (AnnotationNotifier.deleteNote)
        Map<String, Object> delete = new HashMap<>();
        delete.put("HIGHLIGHT_ID", "P-M8P");
        delete.put("PAGE_NO", page);
        new HighlightMoveHandler(601, delete, connection).run();
        TestDevice.runQueued();
        TestDevice.awaitDatabaseQueue();
        assertNull("gone from the page", notes.findNoteById("P-M8P"));
    }

    @Test
    public void thePresentersPostItOnTheCoverPageShows() throws Exception {
        // a member following the presenter is shown the presenter's post-it (605) on the meeting's cover page
        TestDevice.startInFullWindow("S-M8P");
        ServerConnection connection = TestDevice.joinedConnection(new CopyOnWriteArrayList<>());
        DocumentViewerData viewer = TestDevice.openViewer(
                TestDevice.boardMeeting("M-M8P", TestDevice.file("D-M8P", 1)), connection);
        viewer.setCurrentPage(0);
        TestDevice.runQueued();
        PostItData note = new PostItData("Budget first", LocalDateTime.now(), false);
        note.setColour("Alice");
        PostItController dialog = new PostItController(SwtUtils.getMainShell(), viewer, note);
        dialog.show(false);
        assertTrue("shown", viewer.isPostItVisible());
        dialog.destroy();
    }

    /** The page's annotation layers painted as the page's paint asks them: their pixels in the page box that are not white. */
    private static int shownPixels(int index, int x1, int y1, int x2, int y2) {
        PageView page = SwtUtils.getViewer().getScreen().getMainViewerController().getPage(index);
        AnnotationLayeredPane layers = TestDevice.find(page, AnnotationLayeredPane.class).get(0);
        Rectangle box = layers.getBounds();
        Image canvas = new Image(SwtUtils.getDisplay(), box.right() + 1, box.bottom() + 1);
        GC gc = new GC(canvas);
        SWTGraphics graphics = new SWTGraphics(gc);
        graphics.setClip(box);
        layers.paint(graphics);
        graphics.dispose();
        gc.dispose();
        ImageData image = canvas.getImageData();
        canvas.dispose();
        float zoom = page.getViewerData().getZoom();
        int white = image.palette.getPixel(new RGB(0xFF, 0xFF, 0xFF));
        int count = 0;
        for (int x = box.x + Math.round(x1 * zoom); x <= box.x + Math.round(x2 * zoom); x++) {
            for (int y = box.y + Math.round(y1 * zoom); y <= box.y + Math.round(y2 * zoom); y++) {
                if (image.getPixel(x, y) != white) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * A highlight or note as the presenter's publish (AnnotationNotifier) sends it, 600: its rectangle as {{x, y}, {w, h}}
     * (a note's point negated, no size), no text, by the sender 9 on the file's first page.
     */
    static Map<String, Object> created(String id, String rect, String author, String meetingId, String documentId,
            int page) {
        Map<String, Object> annotation = new HashMap<>();
        annotation.put("highlightId", id);
        annotation.put("highlightRects", new ArrayList<>(Arrays.asList(rect)));
        annotation.put("isPrivate", false);
        annotation.put("important", 0);
        annotation.put("postIt", "");
        annotation.put("color", 1);
        annotation.put("author", author);
        annotation.put("createBy", "9");
        annotation.put("changeCount", 0);
        annotation.put("meetingId", meetingId);
        annotation.put("reminderDays", 1);
        Map<String, Object> message = new HashMap<>();
        message.put("DICT_OBJ", annotation);
        message.put("PAGE_NO", page);
        message.put("annotationDt", "2026/12/15 10:00:00");
        message.put("documentId", documentId);
        message.put("pageFilePageId", 1);
        return message;
    }
}
