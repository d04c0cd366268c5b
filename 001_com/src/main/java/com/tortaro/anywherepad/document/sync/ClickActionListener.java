/*
 * Runs the given action when a mouse release follows a press seen by this same listener, and can
 * optionally consume that release event.
 */
package com.tortaro.anywherepad.document.sync;

import org.eclipse.draw2d.MouseEvent;

public class ClickActionListener extends org.eclipse.draw2d.MouseListener.Stub {

    private Runnable action;
    private boolean pressed = false;
    private boolean consumeClick = false;

    public ClickActionListener(Runnable action) {
        this.action = action;
    }

    public void setConsumeClick(boolean consumeClick) {
        this.consumeClick = consumeClick;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        pressed = true;
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (pressed) {
            if (consumeClick) {
                event.consume();
            }
            action.run();
        }

        // Cleared on every release, so a later release that has no press of its own does not run
        // the action.
        pressed = false;
    }
}
