package com.tortaro;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Drag scrolling for a ScrolledComposite: a left-button drag on an attached control (or any of
 * its descendants at attach time) scrolls the composite vertically. A press released without
 * dragging is a click, handed on to the control's own listener when one was attached with it.
 */
public class DragScroller {
    /** Pointer travel, in pixels, before a press counts as a drag rather than a click. */
    private static final int DRAG_THRESHOLD = 5;

    private final ScrolledComposite scroller;
    private boolean enabled = true;

    private boolean pressed;
    private boolean dragged;
    private int startY;
    private Point startOrigin;

    public DragScroller(ScrolledComposite scroller) {
        this.scroller = scroller;
    }

    /** Drag scrolling only; the control has no click action. */
    public void attach(Control control) {
        attach(control, null);
    }

    /** Drag scrolling, with clickHandler told of presses and of releases that were no drag. */
    public void attach(Control control, MouseListener clickHandler) {
        Handler handler = new Handler(clickHandler);
        attachRecursive(control, handler);
    }

    private void attachRecursive(Control control, Handler handler) {
        control.addMouseListener(handler);
        control.addMouseMoveListener(handler);
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                // Descendants drag-scroll only; the click goes to the control it was attached with.
                attachRecursive(child, new Handler(null));
            }
        }
    }

    /** While disabled a drag does not scroll; clicks still reach their handlers. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private final class Handler implements MouseListener, MouseMoveListener {
        private final MouseListener clickHandler;

        Handler(MouseListener clickHandler) {
            this.clickHandler = clickHandler;
        }

        @Override
        public void mouseDown(MouseEvent e) {
            pressed = e.button == 1;
            dragged = false;
            if (pressed && !scroller.isDisposed()) {
                // Positions are taken on the display, so a drag across nested controls is smooth.
                startY = ((Control) e.widget).toDisplay(e.x, e.y).y;
                startOrigin = scroller.getOrigin();
            }
            if (clickHandler != null) {
                clickHandler.mouseDown(e);
            }
        }

        @Override
        public void mouseMove(MouseEvent e) {
            if (!pressed || !enabled || scroller.isDisposed()) {
                return;
            }
            int y = ((Control) e.widget).toDisplay(e.x, e.y).y;
            if (!dragged && Math.abs(y - startY) < DRAG_THRESHOLD) {
                return;
            }
            dragged = true;
            // Moving the pointer up scrolls the content up, e.g. 10 px up adds 10 to origin.y.
            scroller.setOrigin(startOrigin.x, startOrigin.y + startY - y);
        }

        @Override
        public void mouseUp(MouseEvent e) {
            boolean wasDrag = dragged;
            pressed = false;
            dragged = false;
            if (!wasDrag && clickHandler != null) {
                clickHandler.mouseUp(e);
            }
        }

        @Override
        public void mouseDoubleClick(MouseEvent e) {
            if (clickHandler != null) {
                clickHandler.mouseDoubleClick(e);
            }
        }
    }
}
