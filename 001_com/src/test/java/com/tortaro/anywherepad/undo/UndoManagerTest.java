package com.tortaro.anywherepad.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.undo.entity.MultipleUndoEvent;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The viewer's undo button (RefreshAction) undoes the last step of the page shown, through the
 * viewer's UndoManager; steps are recorded on its background thread and each change is announced (301).
 */
public class UndoManagerTest {

    private final List<String> undone = new ArrayList<>();
    private final EventDispatcher bus = new EventDispatcher();
    private final Semaphore changes = new Semaphore(0);
    private final UndoManager manager = new UndoManager(bus);

    /** A drawing step on one page; undoing it notes its name. */
    private UndoEvent step(String name, int page) {
        return new UndoEvent(null, page) {
            @Override
            protected void applyUndo() {
                undone.add(name);
            }

            @Override
            protected void afterUndo() {
                undone.add(name + " redrawn");
            }

            @Override
            protected boolean shouldRunAfter() {
                return true;
            }
        };
    }

    private void push(UndoEvent event) throws InterruptedException {
        manager.pushAsync(event);
        assertTrue("the push is announced", changes.tryAcquire(5, TimeUnit.SECONDS));
    }

    @Test
    public void undoButtonUndoesOnlyTheShownPagesLastStepAndAGroupedStepAsAWhole() throws Exception {
        bus.addListener(event -> changes.release(), 301);
        push(step("stroke p2", 2));
        MultipleUndoEvent eraseAll = new MultipleUndoEvent(null);
        eraseAll.addEvent(step("erase a", 2));
        eraseAll.addEvent(step("erase b", 2));
        push(eraseAll);
        UndoEvent strokeOnPage5 = step("stroke p5", 5);
        push(strokeOnPage5);

        assertSame("another page's step stays on top", strokeOnPage5, manager.undoGroup(2));
        assertTrue(undone.isEmpty());

        manager.undoGroup(5);
        assertEquals(List.of("stroke p5", "stroke p5 redrawn"), undone);
        undone.clear();

        manager.undoGroup(2);
        assertEquals("a grouped step is undone whole", List.of("erase a", "erase a redrawn", "erase b", "erase b redrawn"), undone);

        manager.undoGroup(2);
        assertEquals("stroke p2", undone.get(4));
        assertTrue(manager.isEmpty());
        assertNull(manager.undo());

        manager.disableRecording();
        push(step("while undoing", 2));
        assertTrue("a step made while recording is off is not kept", manager.isEmpty());
    }
}
