/*
 * mousePressed must run before mouseDragged. It records the pointer's offset from the parent's
 * corner, and each drag subtracts that offset from the pointer's screen position.
 */
package com.tortaro.owlpad.ui.listeners;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

// Mouse listener that lets the user drag the given parent component,
// keeping it inside the bounds of its own container.
public class DragMoveParentListener extends MouseAdapter {
    private int lastX;
    private int lastY;
    private Component parent;

    public DragMoveParentListener(final Component parent) {
        this.parent = parent;

        lastX = -1;
        lastY = -1;
    }

    /**
     * Example: a parent at x 50 pressed at screen x 300 gives lastX 250, and a drag to 320 gives
     * newX 70. In a 400-wide container, a 100-wide parent pushed to 350 is clamped to 300, and a
     * parent wider than its container is pinned at 0.
     */
    @Override
    public void mouseDragged(final MouseEvent e) {
        int newX = e.getXOnScreen() - lastX;
        int newY = e.getYOnScreen() - lastY;

        int boundedWidth = parent.getParent().getWidth();
        int boundedHeight = parent.getParent().getHeight();
        int width = parent.getWidth();
        int height = parent.getHeight();

        newX = newX < 0 ? 0 : newX;
        newY = newY < 0 ? 0 : newY;

        if (newX + width > boundedWidth) {
            newX = boundedWidth > width ? boundedWidth - width : 0;
        }
        if (newY + height > boundedHeight) {
            newY = boundedHeight > height ? boundedHeight - height : 0;
        }
        parent.setBounds(newX, newY, width, height);
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        ((JComponent) e.getSource()).grabFocus();
        lastX = e.getXOnScreen() - parent.getX();
        lastY = e.getYOnScreen() - parent.getY();
    }
}
