package com.tortaro.anywherepad.link;

import static org.junit.Assert.assertEquals;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.annotation3.HighlightAnnotation;
import com.tortaro.anywherepad.annotation3.HighlightStore;
import com.tortaro.anywherepad.b.annotation.PostItManager;
import com.tortaro.anywherepad.b.annotation.StickyNote;
import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.ui.annotation.render.ViewComponents;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.io.File;
import java.sql.Connection;
import java.time.LocalDateTime;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.type.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.eclipse.swt.graphics.Point;
import org.junit.After;
import org.junit.Test;

/**
 * With the pan tool, a click (press and release) on a page's link to another file of the meeting opens that
 * file's page, also when a highlight lies over the link and the page holds a post-it: the press reaches the page's
 * post-it tracker too, which then takes the release for no note.
 */
public class HighlightedLinkClickTest {

    private final String home = System.getProperty("user.home");
    private final Point shellSize = SwtUtils.getMainShell().getSize();
    private DocumentViewerData viewer;
    private ToolType tool;

    @After
    public void cleanUp() throws Exception {
        if (tool != null) {
            // the tool picked stays the user's next viewer's tool: the one before the test
            viewer.setActiveTool(tool);
        }
        TestDevice.closeMainWindow(home);
        SwtUtils.getMainShell().setSize(shellSize);
        TestDevice.deleteRows("SERVER_ID = ?", "S-V6H", "HIGHLIGHT", "POST_IT");
        TestDevice.signOut();
    }

    @Test
    public void aPanClickOnAHighlightedLinkOfAPageWithAPostItOpensTheLinkedFile() throws Exception {
        // as AnywherePadMain starts, the main window at its size
        TestDevice.startInFullWindow("S-V6H");
        // a meeting of two files: the first one's page links to the second ("D-V6I.pdf", a file of the meeting)
        MeetingFile linking = TestDevice.file("D-V6H", 1);
        try (PDDocument pdf = new PDDocument()) {
            PDPage page = new PDPage();
            PDAnnotationLink link = new PDAnnotationLink();
            PDRectangle area = new PDRectangle();
            area.setLowerLeftX(100);
            area.setLowerLeftY(600);
            area.setUpperRightX(300);
            area.setUpperRightY(620);
            link.setRectangle(area);
            PDActionURI uri = new PDActionURI();
            uri.setURI("D-V6I.pdf");
            link.setAction(uri);
            page.getAnnotations().add(link);
            pdf.addPage(page);
            pdf.save(new File(AppFiles.getServerDir("D-V6H"), "D-V6H").getPath());
        }
        viewer = TestDevice.openViewer(TestDevice.boardMeeting("M-V6H", linking, TestDevice.file("D-V6I", 1)));
        TestDevice.runQueued();
        int page = viewer.getPageNumberInDocument("D-V6H", 0);
        viewer.setCurrentPage(page);
        TestDevice.runQueued();
        ViewComponents tools = SwtUtils.getCurrentViewer().getController().getPanel();
        HighlightStore highlights = (HighlightStore) tools.getToolbar().getItem(page);
        PostItManager postIts = (PostItManager) tools.getZoom().getItem(page);
        // the page's stored annotations loaded before the highlight and the note are stored
        TestDevice.awaitDatabaseQueue();
        // a highlight over the link (the page's area of it), as the highlight tool stores one
        HighlightAnnotation highlight = new HighlightAnnotation(HighlightColor.YELLOW);
        highlight.setDocumentId("D-V6H");
        highlight.setVisibility(AnnotationVisibility.SHARED);
        highlight.addItem(new HighlightRect(100, 172, 200, 20));
        highlights.addItem(highlight);
        // a note elsewhere on the page, committed as PostItModalHandler inserts one
        StickyNote note = new StickyNote();
        note.setId("P-V6H");
        note.setMeetingId(viewer.getMeetingId());
        note.setDocumentId("D-V6H");
        note.setCreatorId(7);
        note.setCreatorName("Ann");
        note.setPageNumber(0);
        note.setLocation(new Point(500, 700));
        note.setText("Budget note");
        note.setVisibility(AnnotationVisibility.SHARED);
        note.setCreatedAt(LocalDateTime.now());
        note.markDirty();
        try (Connection conn = Database.getConnection(false)) {
            postIts.insertItem(conn, note);
            conn.commit();
        }
        // its author known to the viewer, as the page's paint registers the author of each note it draws
        // (PageView.hasCacheEntry)
        viewer.getAuthorRegistry().isAuthorChecked("7");
        TestDevice.runQueued();
        tool = viewer.getActiveTool();
        viewer.setActiveTool(ToolType.PAN);
        ResolutionDisplayer shown = SwtUtils.getViewer().getScreen().getMainViewerController()
                .getPage(page);

        // a click on the link, as the viewer's forwarders hand it to the page
        shown.handleMousePressed(TestDevice.pageViewMouse(shown, 200, 182));
        shown.handleMouseReleased(TestDevice.pageViewMouse(shown, 200, 182));
        TestDevice.runQueued();

        assertEquals("the linked file's page is shown", viewer.getPageNumberInDocument("D-V6I", 0),
                viewer.getCurrentPageIndex());
    }
}
