package com.tortaro.anywherepad.meeting.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.annotation2.AnnotationCollection;
import com.tortaro.anywherepad.annotation2.BaseAnnotation;
import com.tortaro.anywherepad.annotation2.GestureState;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.annotation.render.ViewComponents;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;

/**
 * M8: a stroke another participant drew, received as the meeting's stroke message (610, the handler the message
 * dispatcher builds for it), is drawn on the receiver's page: the page's shared group of others' strokes holds it
 * and no record without points, which the page's painting cannot draw; a live stroke (611) is the group's stroke in
 * progress, not a drawn record.
 */
public class ReceivedStrokeGroupTest {

    private final String home = System.getProperty("user.home");
    private ServerConnection connection;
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
        DocumentViewerData viewer = TestDevice.openViewer(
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

        FreehandTable strokes = (FreehandTable) tools.getMenu().getCurrentItem();
        assertEquals("the received stroke is on the page", 1, strokes.copyItems().size());
        for (AnnotationCollection<?> group : strokes.getCollections(AnnotationVisibility.SHARED, -1L)) {
            for (BaseAnnotation record : group.snapshot()) {
                assertFalse("a drawn stroke without points in group " + group.getName(),
                        record.getPoints() == null || record.getPoints().isEmpty());
            }
        }
    }

    /**
     * The live stroke another participant is drawing (611: began, then a changed point) is the group's stroke in
     * progress from its first point on, and no drawn record of the group.
     */
    @Test
    public void aLiveStrokeIsTheGroupsStrokeInProgressFromItsFirstPoint() throws Exception {
        openThePage();
        Map<String, Object> live = new HashMap<>();
        live.put("FHPageNum", page);
        live.put("FHPoints", new ArrayList<>(Arrays.asList(GestureState.STATE_BEGAN.getValue(), "{100,120}", "",
                GestureState.STATE_CHANGED.getValue(), "{130,140}", "")));
        new PointsBatchHandler(611, live, connection).run();
        TestDevice.runQueued();

        FreehandTable strokes = (FreehandTable) tools.getMenu().getCurrentItem();
        AnnotationCollection<?> group = strokes.getOrCreateGroup(AnnotationVisibility.SHARED, -1L, "");
        assertEquals("no drawn record in the group", List.of(), group.snapshot());
        assertEquals("[\"{100.0, 120.0}\", \"{130.0, 140.0}\"]", String.valueOf(group.getAnnotationSet().getPoints()));
    }
}
