/*
 * Runs a supplied action when the left button is released, but only if the press did not turn into
 * a drag-scroll, using the scrolling state kept by ScrollDragListener.
 */
package com.tortaro.anywherepad.mouse;

import java.util.Objects;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseEvent;

public class ClickWhenNotDraggedListener extends ScrollDragListener {

    private Runnable action;

    public ClickWhenNotDraggedListener(ScrolledComposite scrolled,
            Runnable action) {

        super(scrolled);
        setAction(action);
    }

    @Override
    public void onRelease(MouseEvent e) {

        // This check has to come before super.onRelease, because that call clears the scrolling
        // flag. Button 1 is the left button.
        if (!isScrolling() && e.button == 1) {

            action.run();
        }

        super.onRelease(e);
    }

    private void setAction(Runnable action) {

        this.action = Objects.requireNonNull(action);
    }
}
