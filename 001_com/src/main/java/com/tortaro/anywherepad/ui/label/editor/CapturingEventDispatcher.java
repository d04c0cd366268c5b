package com.tortaro.anywherepad.ui.label.editor;

import com.tortaro.anywherepad.utils.TouchUtils;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.gesture.GestureMouseEvent;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTEventDispatcher;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TouchEvent;
import org.eclipse.swt.widgets.Event;

/**
 * Draw2d dispatcher that turns wheel and touch input into drag, press and move calls on the figure
 * under the mouse. It also keeps the mouse captured by any figure that consumes a move.
 */
public class CapturingEventDispatcher extends SWTEventDispatcher {

    /**
     * Overridden to make the mouse wheel event look like a drag
     */
    @Override
    public void dispatchMouseWheelScrolled(Event event) {
        if (dispatchMouseDragged(new MouseEvent(event))) {
            // Clearing doit stops the default wheel scrolling once the target has used the event.
            event.doit = false;
        }
    }

    /**
     * Forwards the event to the mouse target as a drag and returns whether it was consumed.
     */
    public boolean dispatchMouseDragged(MouseEvent me) {
        IFigure target = getMouseTarget();
        // With no figure under the mouse nothing is consumed, so callers fall back to normal
        // scrolling.
        if (target == null) return false;

        org.eclipse.draw2d.MouseEvent event = FigureUtils.createScrollingEvent(me, target, this);
        target.handleMouseDragged(event);
        return event.isConsumed();
    }

    /**
     * Removes the focus before dispatching the press, unless the focus should be kept.
     * @param me The incoming mouse event.
     */
    @Override
    public void dispatchMousePressed(MouseEvent me) {
        // Focus is dropped before the press is dispatched, so any focus the press itself requests
        // wins. Clicking the focused figure, or its editor, keeps the focus.
        if (!shouldSuppressFocusRemoval()) {
            requestRemoveFocus(getFocusTraverseManager().getCurrentFocusOwner());
        }
        super.dispatchMousePressed(me);
    }

    @Override
    public void dispatchKeyPressed(KeyEvent ks) {
        // Key presses go only to the focus owner and do not bubble to its parents. A consumed
        // press clears doit, so listeners that check doit, such as KeyboardScrollListener, skip
        // it.
        IFigure focusOwner = getFocusTraverseManager().getCurrentFocusOwner();
        if (focusOwner != null) {
            org.eclipse.draw2d.KeyEvent event = new org.eclipse.draw2d.KeyEvent(this, focusOwner, ks);
            focusOwner.handleKeyPressed(event);
            if (event.isConsumed()) {
                ks.doit = false;
            }
        }
    }

    @Override
    public void dispatchMouseMoved(MouseEvent me) {
        super.dispatchMouseMoved(me);
        // Once the target consumes a move, it keeps the mouse. Later moves go to it even outside
        // its bounds, and TouchCaptureListener sees the capture.
        if (getCurrentEvent() != null && getCurrentEvent().isConsumed()) {
            setCapture(getMouseTarget());
        }
    }

    public boolean isFocusInTextField() {
        return getFocusTraverseManager().getCurrentFocusOwner() instanceof EditableTextFlow;
    }

    public boolean isMouseOverTextField() {
        // Only a target that is an EditorFigure itself counts here; figures inside it do not.
        return getMouseTarget() instanceof EditorFigure;
    }

    /**
     * Suppress focus removal if the currently focused item is the same as the currently hovered
     * item, or if the currently focused item is within a text field and the current hovered item
     * is within the same text field.
     */
    public boolean shouldSuppressFocusRemoval() {
        IFigure focusOwner = getFocusTraverseManager().getCurrentFocusOwner();
        IFigure mouseTarget = getMouseTarget();
        if (focusOwner == null || mouseTarget == null) {
            return false;
        }
        // && binds tighter than ||, so this is the same figure, or a TextFigure focus combined
        // with an EditorFigure under the mouse.
        return focusOwner == mouseTarget || isFocusInTextField() && isMouseOverTextField();
    }

    /**
     * Only touch-down and touch-move reach the target, as a press and a move; other touch states
     * and touches with no target are dropped.
     */
    public void dispatchTouch(TouchEvent touchEvent) {
        final IFigure target = getMouseTarget();
        if (target == null)
            return;

        GestureMouseEvent event = FigureUtils.createTouchEvent(touchEvent, this, target);
        if (TouchUtils.isTouchDown(touchEvent)) {
            target.handleMousePressed(event);
        } else if (TouchUtils.isTouchMove(touchEvent)) {
            target.handleMouseMoved(event);
        }

    }

}
