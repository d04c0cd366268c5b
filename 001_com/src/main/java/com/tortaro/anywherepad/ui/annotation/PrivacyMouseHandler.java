/*
 * Adapts draw2d mouse events on a page element to the controller's MouseHandler. Each handler
 * first drops the event when the element reports shouldUseHighRes, most also drop it when the
 * viewer data blocks input, and then point the handler at the element and forward the event. Drags
 * are tracked with a flag set on drag start; each drag move and the drag end dispatch a
 * data-change command for the element's page. The presenter methods at the bottom map press,
 * release, drag, move and enter onto these handlers.
 */
package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.viewer.lifecycle.command.model.ViewerCommand;

import org.eclipse.draw2d.MouseEvent;

public class PrivacyMouseHandler {

    private final EventDispatcher commandStack;
    private final ViewerController controller;
    private final ResolutionDisplayer element;
    private boolean dragging;

    public PrivacyMouseHandler(EventDispatcher controlStack,
            ViewerController mouseDelegate, ResolutionDisplayer interactiveElement) {
        commandStack = controlStack;
        controller = mouseDelegate;
        element = interactiveElement;
    }

    /**
     * Looked up from the controller on every use rather than stored.
     */
    public MouseHandler getView() {
        return controller.getMouseHandler();
    }

    public void onMouseDown(MouseEvent event) {
        if (element.shouldUseHighRes()) {
            return;
        }
        if (getContext().isInputBlocked()) {
            return;
        }
        getView().setTarget(element);
        getView().mouseDown(event);
    }

    /**
     * Forwards the event as mouseUp and does not check isInputBlocked; onRelease calls it for each
     * release.
     */
    public void onMouseMove(MouseEvent event) {
        if (element.shouldUseHighRes()) {
            return;
        }
        getView().setTarget(element);
        getView().mouseUp(event);
    }

    public void onMouseDoubleClick(MouseEvent event) {
        if (element.shouldUseHighRes()) {
            return;
        }
        if (getContext().isInputBlocked()) {
            return;
        }
        getView().setTarget(element);
        getView().mouseDoubleClick(event);
    }

    public void onMouseEnter(MouseEvent me) {
        if (element.shouldUseHighRes()) {
            return;
        }
        if (getContext().isInputBlocked()) {
            return;
        }
        getView().setTarget(element);
        getView().mouseEnter(me);

    }

    public void onDragStart(MouseEvent me) {
        if (element.shouldUseHighRes()) {
            return;
        }
        // A locked or input-blocked viewer starts no drag, so the matching drag moves and drag end
        // do nothing.
        if (getContext().isLocked() || getContext().isInputBlocked()) {
            return;
        }
        dragging = true;
        getView().setTarget(element);
        getView().mouseDownOnItem(me, element);
    }

    public void onDragEnd(MouseEvent me) {
        if (element.shouldUseHighRes()) {
            return;
        }
        // Only a drag that actually started sends mouseUpOutside and a command; the flag is then
        // cleared either way, unless the high-res check returned early.
        if (dragging) {
            getView().setTarget(element);
            getView().mouseUpOutside(me);
            commitChange();
        }
        dragging = false;
    }

    public void onDragMove(MouseEvent me) {
        if (element.shouldUseHighRes()) {
            return;
        }
        // Each move while dragging dispatches its own data-change command, so a drag with n moves
        // produces n+1 commands counting the end.
        if (dragging) {
            getView().setTarget(element);
            getView().mouseDragOnItem(me, element);
            commitChange();
        }
    }

    public void onMouseHover(MouseEvent me) {
        if (element.shouldUseHighRes()) {
            return;
        }
        getView().setTarget(element);
        getView().mouseHover(me);
    }

    // ---- the page's presenter (ResolutionDisplayer.getPresenter) for ui/reconnect/ViewerMouseHandler, which
    // hands it each event in the page content's coordinates. A press and a release reach the tools both as such and
    // as the start and end of a drag.
    public void onPress(MouseEvent me) {
        onMouseDown(me);
        onDragStart(me);
    }

    public void onRelease(MouseEvent me) {
        onMouseMove(me);
        onDragEnd(me);
    }

    public void onDoubleClick(MouseEvent me) {
        onMouseDoubleClick(me);
    }

    public void onDrag(MouseEvent me) {
        onDragMove(me);
    }

    public void onMove(MouseEvent me) {
        onMouseHover(me);
    }

    public void onEnter(MouseEvent me) {
        onMouseEnter(me);
    }

    /** The tools take no click and no exit of their own (MouseHandler has none). */
    public void onClick(MouseEvent me) {
    }

    public void onExit(MouseEvent me) {
    }

    private void commitChange() {
        pushCommand();
    }

    private void pushCommand() {
        // The command carries this handler as its source, the constant argument 1 and the
        // element's page.
        ViewerCommand command = new ViewerCommand(this, 1, element.getPage());
        commandStack.dispatchDataChange(command);
    }

    private DocumentViewerData getContext() {
        return element.getDocumentViewer();
    }

}
