package com.tortaro.anywherepad.ui.annotation.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.annotation.conversation.Annotation;
import com.tortaro.anywherepad.b.markup.highlight.HighlightRect;
import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.anywherepad.ui.viewer.page.annotation.conversation.tool.AnnotateConversationTool;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.draw2d.EventDispatcher;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.junit.After;
import org.junit.Test;

/**
 * The viewer's conversation annotate tool (a handle tool, in every tool dispatcher of AnnotationToolHandler)
 * hands a conversation that is not selected yet to its host, the viewer's AnnotationController (bindItem ->
 * setActiveConversation): the host then reports ready, so the tool acts on the page's presses; a press away from the
 * conversation's handles drops it again (clearSelection -> setActiveConversation(null)), and the host is no longer
 * ready.
 */
public class ConversationHandOverTest {

    private final String home = System.getProperty("user.home");

    @After
    public void cleanUp() throws Exception {
        TestDevice.closeMainWindow(home);
        TestDevice.signOut();
    }

    @Test
    public void aHandedOverConversationMakesTheHostReadyUntilAPressAwayDropsIt() throws Exception {
        // as AnywherePadMain starts, then the viewer as MeetingManager opens a meeting's file
        TestDevice.startSignedIn("S-C1H");
        TestDevice.openMeetingFile("M-C1H", "D-C1H", 1);
        AnnotationController host = SwtUtils.getCurrentViewer().getController().getPanel().getSelection();
        AnnotateConversationTool tool = host.getTextTool();
        Annotation conversation = new Annotation("C-H", 100, 200, new ArrayList<>(Arrays.asList(new HighlightRect(100, 190, 80, 20))), true);

        tool.setCurrent(conversation);

        assertTrue("the host holding a conversation that is not selected yet is ready", host.isReady());

        // a press far from the conversation's handles (at its top and bottom right corner)
        Constructor<MouseEvent> make = MouseEvent.class.getDeclaredConstructor(int.class, int.class, EventDispatcher.class,
                IFigure.class, int.class, int.class);
        make.setAccessible(true);
        tool.onHoldStart(MouseEventWrapper.of(make.newInstance(500, 600, null, new Figure(), 1, 0), 1f));

        assertFalse("the press dropped the conversation: no draft pending", host.isDraftPending());
        assertFalse("and the host is no longer ready", host.isReady());
    }
}
