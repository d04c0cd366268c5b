/*
 * Filters draw2d mouse events for a page view and forwards them, wrapped with the current zoom, to
 * an AnnotationToolHandler. Most handlers act only when the target's page is the current page, and
 * presses, releases and double clicks also need the point inside the target set by setTarget.
 * mouseDownOnItem sets the suppressed and selected flags that later drag and outside-release calls
 * read, so a press that missed the target blocks those follow-up events.
 */
package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.ui.graphics.MouseEventWrapper;
import com.tortaro.anywherepad.ui.kinetic.AnnotationToolHandler;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.eclipse.draw2d.MouseEvent;

public class MouseHandler {

    private AnnotationToolHandler panelHandler;

    private ViewerController controller;

    /**
     * Set by a press on an item; stays false for a non-presenter whose press switched the page, so
     * mouseDragOnItem then ignores the drags.
     */
    private boolean selected = false;

    private ResolutionDisplayer target;

    /**
     * True when the last press on an item fell outside the target or its page; drag and
     * outside-release handlers then forward nothing.
     */
    private boolean suppressed = false;

    public MouseHandler(ViewerController controller) {
        this.panelHandler = new AnnotationToolHandler(controller.getApp(), controller);
        this.controller = controller;
    }

    private DocumentViewerData getApp() {
        return controller.getApp();
    }

    public void setTarget(ResolutionDisplayer target) {
        this.target = target;
    }

    public void mouseDown(MouseEvent me) {
        if (getApp().getCurrentPageIndex() == target.getPageIndex() && target.containsLocalPoint(me.getLocation())) {
            panelHandler.onPress(MouseEventWrapper.of(me, getApp().getZoom()));
        }
    }

    public void mouseUp(MouseEvent me) {
        if (getApp().getCurrentPageIndex() == target.getPageIndex() && target.containsLocalPoint(me.getLocation())) {
            panelHandler.onMouseUp(MouseEventWrapper.of(me, getApp().getZoom()));
        }
    }

    public void mouseEnter(MouseEvent me) {
        controller.activate(target);
        panelHandler.onMouseEnter(MouseEventWrapper.of(me, getApp().getZoom()));
    }

    public void mouseHover(MouseEvent me) {
        panelHandler.onMove(MouseEventWrapper.of(me, getApp().getZoom()));
    }

    public void mouseDownOnItem(MouseEvent me, ResolutionDisplayer item) {
        // same check as in mouseDown(MouseEvent me)
        if (getApp().getCurrentPageIndex() == target.getPageIndex() && target.containsLocalPoint(me.getLocation())) {
            suppressed = false;

            int newPageIndex = item.getPageIndex();
            int newAgendaItemIndex = getApp().getAgendaItemIndex(newPageIndex);

            // Pressing an item on another page first switches the page locally and on the server,
            // which is only allowed in a meeting with page sync enabled.
            if (getApp().getCurrentPageIndex() != newPageIndex) {
                if (!getApp().isInMeeting() || !getApp().isPageSyncEnabled()) {
                    // switching the page is not possible
                    return;
                }
                getApp().setPageIndex(newPageIndex);
                getApp().getServerConnection().gotoPage(newPageIndex);
                // Non-presenters stop after the page switch without activating the item.
                if (!getApp().isPresenter()) {
                    selected = false;
                    return;
                }
            }
            selected = true;
            // Changing agenda item also needs the agenda enabled, page sync on and the viewer
            // unlocked, and it sends the page to the server again.
            if (newAgendaItemIndex != getApp().getCurrentAgendaItemIndex() && getApp().isAgendaEnabled()
                    && getApp().isPageSyncEnabled() && !getApp().isLocked()) {
                if (getApp().isPresenter() && controller.getState() != null) {
                }
                getApp().setCurrentAgendaItemIndex(newAgendaItemIndex);
                getApp().getServerConnection().gotoPage(newPageIndex);
            }

            controller.activate(item);
            panelHandler.runMouseHandlers(MouseEventWrapper.of(me, getApp().getZoom()));
        } else {
            suppressed = true;
        }
    }

    public void mouseDragOnItem(MouseEvent me, ResolutionDisplayer item) {
        // Forwarded only after an unsuppressed, selected press and only while the item's page is
        // current.
        if (!suppressed && getApp().getCurrentPageIndex() == item.getPageIndex()) {
            if (!selected) {
                return;
            }
            panelHandler.onRelease(MouseEventWrapper.of(me, getApp().getZoom()));
        }
    }

    public void mouseUpOutside(MouseEvent me) {
        if (!suppressed && getApp().getCurrentPageIndex() == target.getPageIndex()) {
            panelHandler.onMouseUpOutside(MouseEventWrapper.of(me, getApp().getZoom()));
        }
    }

    public void mouseDoubleClick(MouseEvent me) {
        // only the current view reacts
        if (getApp().getCurrentPageIndex() == target.getPageIndex() && target.containsLocalPoint(me.getLocation())) {
            panelHandler.onDoubleClick(MouseEventWrapper.of(me, getApp().getZoom()));
        }
    }

}
