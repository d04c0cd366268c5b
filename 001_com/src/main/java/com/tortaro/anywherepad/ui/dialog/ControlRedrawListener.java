/*
 * Hooks one control's move and resize events to a forced, immediate repaint through a single
 * refresh step.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Control;

/**
 * Redraws the given control whenever it is moved or resized.
 */
public class ControlRedrawListener implements ControlListener {
    private final Control control;

    public ControlRedrawListener(Control control) {
        this.control = control;
    }

    /**
     * redraw only marks the control for painting; update then processes the pending paint at once
     * instead of waiting for the event loop.
     */
    private void refresh() {
        control.redraw();
        control.update();
    }

    @Override
    public void controlMoved(ControlEvent event) {
        refresh();
    }

    @Override
    public void controlResized(ControlEvent event) {
        refresh();
    }
}
