package com.tortaro.anywherepad.meeting.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.annotation.AnnotationBase;
import com.tortaro.anywherepad.annotation2.AnnotationCollection;
import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.anywherepad.annotation2.GestureState;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;
import com.tortaro.anywherepad.ui.annotation.render.DaoFactory;
import com.tortaro.anywherepad.ui.annotation.render.ViewComponents;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

/**
 * A stroke another participant drew, received as the meeting's stroke message (610, the handler the message
 * dispatcher builds for it), is drawn on the receiver's page: the page's shared group of others' strokes holds it
 * and no record without points, which the page's painting cannot draw; a live stroke (611) is the group's stroke in
 * progress, not a drawn record. Received strokes are stored where the page loads them.
 */
public class ReceivedStrokeGroupTest {

    private final String home = System.getProperty("user.home");
    private ServerConnection connection;
    private DocumentViewerData viewer;
    private ViewComponents tools;
    private int page;

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        TestDevice.deleteRows("SERVER_ID = ?", "S-M8R", "FREEHAND");
        TestDevice.signOut();
    }

    /** As AnywherePadMain starts, then the viewer as MeetingManager opens a joined meeting's file, on its page. */
    private void openThePage() throws Exception {
        TestDevice.startSignedIn("S-M8R");
        List<NetMessage> sent = new CopyOnWriteArrayList<>();
        connection = TestDevice.joinedConnection(sent);
        viewer = TestDevice.openViewer(
                TestDevice.boardMeeting("M-M8R", TestDevice.file("D-M8R", 1)), connection);
        TestDevice.runQueued();
        page = viewer.getPageNumberInDocument("D-M8R", 0);
        viewer.setCurrentPage(page);
        tools = SwtUtils.getCurrentViewer().getController().getPanel();
        // the page's stored strokes loaded first, as the page's first paint asks for them
        tools.getMenu().getCurrentItem();
        Database.runAsync(conn -> { }, e -> { }).get();
    }

    @Test
    public void aReceivedStrokeLeavesNoEmptyRecordInTheSharedGroup() throws Exception {
        openThePage();

        receiveStroke();

        FreehandTable strokes = (FreehandTable) tools.getMenu().getCurrentItem();
        assertEquals("the received stroke is on the page", 1, strokes.copyItems().size());
        for (AnnotationCollection<?> group : strokes.getCollections(AnnotationVisibility.SHARED, -1L)) {
            for (BaseAnnotation record : group.snapshot()) {
                assertFalse("a drawn stroke without points in group " + group.getName(),
                        record.getPoints() == null || record.getPoints().isEmpty());
            }
        }

        // stored under the page's file page number (the meeting's cover comes first, so the viewer index differs),
        // which the page loads, and with the meeting's id
        assertEquals("the page's load finds it", List.of("F-M8R"), loadThePage());
        assertEquals("with the meeting's id", List.of("M-M8R"), meetingIds("F-M8R"));
    }

    /** The stroke another participant finished on the page, as the meeting's stroke message (610) brings it. */
    private void receiveStroke() {
        Map<String, Object> points = new HashMap<>();
        points.put("FHPointsColor", 1);
        points.put("FHPointsPoints", new ArrayList<>(Arrays.asList("{100,120}", "{130,140}", "{160,150}")));
        Map<String, Object> stroke = new HashMap<>();
        stroke.put("FHPoints", points);
        stroke.put("FHUUID", "F-M8R");
        stroke.put("FHPageNum", page);
        stroke.put("pageFilePageId", 1);
        stroke.put("FHAuthor", "Bob");
        stroke.put("FHAuthorId", "9");
        stroke.put("documentId", "D-M8R");
        stroke.put("annotSysVersion", "G-M8R");
        new PointsAnnotationHandler(610, stroke, connection).run();
        TestDevice.runQueued();
    }

    /**
     * The ids of the strokes the page's store loads when the page opens again (PageRegistry.createPage builds it on
     * the page's file page number, which differs from its viewer index: the meeting's cover comes first).
     */
    private List<String> loadThePage() throws Exception {
        int filePage = viewer.getPageInfo(page).getPageNumber();
        assertNotEquals(page, filePage);
        TestDevice.awaitDatabaseQueue();
        FreehandTable stored = new DaoFactory(viewer, new EventDispatcher(), new AnnotationBase("D-M8R", filePage, page))
                .getFileDao();
        TestDevice.awaitDatabaseQueue();
        return ((List<?>) stored.copyItems()).stream().map(r -> ((BaseAnnotation) r).getTitle())
                .collect(Collectors.toList());
    }

    /**
     * An eraser stroke another participant drew on the page, received as the meeting's eraser message (609, the
     * handler the message dispatcher builds for it), is stored as an eraser stroke where the page loads it, with
     * the meeting's id.
     */
    @Test
    public void aReceivedEraserStrokeIsStoredWhereThePageLoadsIt() throws Exception {
        openThePage();
        Map<String, Object> eraser = new HashMap<>();
        eraser.put("FHUUID", "E-M8R");
        eraser.put("FHMaskPoints", new ArrayList<>(Arrays.asList("{100,120}", "{130,140}", "{160,150}")));
        eraser.put("FHPageNum", page);
        eraser.put("pageFilePageId", 1);
        eraser.put("FHAuthor", "Bob");
        eraser.put("FHAuthorId", "9");
        eraser.put("documentId", "D-M8R");
        new MaskAnnotationHandler(609, eraser, connection).run();
        TestDevice.runQueued();

        assertEquals("the page's load finds it", List.of("E-M8R"), loadThePage());
        assertEquals("with the meeting's id", List.of("M-M8R"), meetingIds("E-M8R"));
    }

    /**
     * A finished received stroke is drawn from its page's rows only: the viewer hands no copy of it back for drawing
     * over the page (getActiveStrokes, which the page's renderer draws), so an erase or delete of it shows at once.
     */
    @Test
    public void aFinishedReceivedStrokeIsDrawnFromItsPageOnly() throws Exception {
        openThePage();

        receiveStroke();

        FreehandTable strokes = (FreehandTable) tools.getMenu().getCurrentItem();
        assertEquals("the received stroke is on the page", 1, strokes.copyItems().size());
        assertEquals("no copy drawn over the page", List.of(), viewer.getActiveStrokes());
    }

    /** The MEETING_ID of the device's FREEHAND rows of the stroke. */
    private static List<String> meetingIds(String strokeId) throws Exception {
        List<String> ids = new ArrayList<>();
        try (Connection conn = Database.getConnection(false);
                PreparedStatement query = conn.prepareStatement("select MEETING_ID from FREEHAND where ANNOTATION_ID = ?")) {
            query.setString(1, strokeId);
            try (ResultSet rows = query.executeQuery()) {
                while (rows.next()) {
                    ids.add(rows.getString(1));
                }
            }
        }
        return ids;
    }

    /**
     * The live stroke another participant is drawing (611: began, then a changed point) is the group's stroke in
     * progress from its first point on, and no drawn record of the group.
     */
    @Test
    public void aLiveStrokeIsTheGroupsStrokeInProgressFromItsFirstPoint() throws Exception {
        openThePage();
        AnnotationCollection<?> group = receiveLiveStroke();
        assertEquals("no drawn record in the group", List.of(), group.snapshot());
        assertEquals("[\"{100.0, 120.0}\", \"{130.0, 140.0}\"]", String.valueOf(group.getAnnotationSet().getPoints()));
    }

    /**
     * The live stroke is drawn in the colour the presenter's client sent before it (612, the colour id, which
     * ColorSelectorPanel and FreehandTool send), not in the receiver's own pen colour.
     */
    @Test
    public void aLiveStrokeTakesThePresentersColour() throws Exception {
        openThePage();
        new PageSelectHandler(612, HighlightColor.GREEN.getIndex(), connection).run();
        assertEquals(HighlightColor.GREEN.getColor(), receiveLiveStroke().getAnnotationSet().getColor());
    }

    /** The live stroke (611: began, then a changed point) on the page; its page's shared group of live strokes. */
    private AnnotationCollection<?> receiveLiveStroke() {
        Map<String, Object> live = new HashMap<>();
        live.put("FHPageNum", page);
        live.put("FHPoints", new ArrayList<>(Arrays.asList(GestureState.STATE_BEGAN.getValue(), "{100,120}", "",
                GestureState.STATE_CHANGED.getValue(), "{130,140}", "")));
        new PointsBatchHandler(611, live, connection).run();
        TestDevice.runQueued();
        FreehandTable strokes = (FreehandTable) tools.getMenu().getCurrentItem();
        return strokes.getOrCreateGroup(AnnotationVisibility.SHARED, -1L, "");
    }
}
