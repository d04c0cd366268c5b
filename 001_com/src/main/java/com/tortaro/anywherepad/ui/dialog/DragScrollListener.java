/*
 * Scrolls a ScrolledComposite vertically by dragging with the left mouse button. A press records
 * the pointer's y and the current origin, each move shifts the origin by the pointer's offset from
 * that pressed y, and a release ends the drag. The same instance must be registered as both mouse
 * and mouse-move listener, because moves depend on state set by the press.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;

public class DragScrollListener implements MouseListener, MouseMoveListener  {
    private int lastY = 0;
    private Point origin;
    private boolean dragging = false;
    private ScrolledComposite scrolledComposite;

    public DragScrollListener(ScrolledComposite scrolledComposite) {
        this.scrolledComposite = scrolledComposite;
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
        // Ignore
    }

    @Override
    public void mouseDown(MouseEvent e) {
        // Only button 1 starts a drag; any other button clears dragging, so later moves are
        // ignored.
        dragging = (e.button == 1);
        if (dragging) {
            lastY = e.y;
            origin = scrolledComposite.getOrigin();
        }
    }

    @Override
    public void mouseUp(MouseEvent e) {
        dragging = false;
    }

    @Override
    public void mouseMove(MouseEvent e) {
        if (dragging) {
            // Moving the pointer up raises origin.y; for example, pressed at y=100 and now at y=80
            // adds 20.
            origin.y += (lastY - e.y);
            scrolledComposite.setOrigin(origin);
            origin = scrolledComposite.getOrigin();
        }
    }
}
