package com.tortaro.anywherepad.undo.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.annotation.AnnotationBase;
import com.tortaro.anywherepad.annotation2.AnnotationPoint;
import com.tortaro.anywherepad.annotation2.GestureState;
import com.tortaro.anywherepad.freehand.FreehandRecord;
import com.tortaro.anywherepad.freehand.FreehandTable;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.undo.UndoManager;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * A new pen stroke is added to its page's freehand layer and recorded as a DocumentUpdateUndoEvent, as
 * FreehandTool's commit does; the undo button (RefreshAction -> UndoManager.undoGroup) then takes the stroke off
 * the layer and out of its group.
 */
public class StrokeUndoTest {

    @Test
    public void undoAfterANewStrokeRemovesTheStroke() throws Exception {
        EventDispatcher bus = new EventDispatcher();
        FreehandTable layer = new FreehandTable(null, bus, new AnnotationBase("D-1", 0, 0));
        UndoManager undo = new UndoManager(bus);
        Semaphore pushed = new Semaphore(0);
        bus.addListener(event -> pushed.release(), 301);

        SessionInfo.create("7", 7L, "http://127.0.0.1:9", false, null);
        // Its bounds are read from the open viewer's page, which a test has not: they are left as they are.
        FreehandRecord stroke = new FreehandRecord() {
            @Override
            public void recalculateBounds(boolean recalculateAll) {
            }
        };
        stroke.setDocumentId("D-1");
        stroke.setPageNo(0);
        stroke.setAuthorId(7L);
        stroke.setVisibility(AnnotationVisibility.PRIVATE);
        stroke.setSysVersion("pen");
        stroke.addPoint(new AnnotationPoint(10, 10));
        stroke.addPoint(new AnnotationPoint(40, 30));
        layer.addAnnotation(stroke);
        undo.pushAsync(new DocumentUpdateUndoEvent(null, layer, stroke, null, 0, AnnotationVisibility.PRIVATE, 7L, "pen"));
        assertTrue("the undo step is recorded", pushed.tryAcquire(5, TimeUnit.SECONDS));
        assertTrue(layer.copyItems().contains(stroke));

        undo.undoGroup(0);

        assertFalse("the stroke is gone from the page", layer.copyItems().contains(stroke));
        assertFalse("and from its group", layer.getOrCreateGroup(AnnotationVisibility.PRIVATE, 7L, "pen").snapshot().contains(stroke));
        assertEquals(GestureState.STATE_NONE, layer.getState(AnnotationVisibility.PRIVATE, 7L, "pen"));
        assertTrue(undo.isEmpty());
    }
}
