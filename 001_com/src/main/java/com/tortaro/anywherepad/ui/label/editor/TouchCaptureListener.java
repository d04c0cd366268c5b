/*
 * Combines kinetic scrolling of a FigureCanvas with figure-level input handled by a
 * CapturingEventDispatcher. While the dispatcher holds mouse capture, for example after a consumed
 * mouse move, mouse down, move and up events are withheld from kinetic scrolling. Wheel events are
 * first offered to the figure as a drag, and touch events go to the dispatcher. The constructor
 * registers the listener and enables touch on the canvas.
 */
package com.tortaro.anywherepad.ui.label.editor;

import com.tortaro.anywherepad.ui.controls.KineticScrollListener;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TouchEvent;
import org.eclipse.swt.events.TouchListener;

public class TouchCaptureListener extends KineticScrollListener implements
        TouchListener {

    private final CapturingEventDispatcher dispatcher;

    public TouchCaptureListener(FigureCanvas canvas, CapturingEventDispatcher dispatcher) {
        super(canvas);
        this.dispatcher = dispatcher;
        canvas.addTouchListener(this);
        canvas.setTouchEnabled(true);
    }

    @Override
    public void mouseDown(MouseEvent event) {
        if (dispatcher.isCaptured()) {
            return;
        }

        super.mouseDown(event);
    }

    @Override
    public void mouseMove(MouseEvent event) {
        if (dispatcher.isCaptured()) {
            return;
        }

        super.mouseMove(event);
    }

    @Override
    public void mouseUp(MouseEvent event) {
        if (dispatcher.isCaptured()) {
            return;
        }

        super.mouseUp(event);
    }

    @Override
    public void mouseScrolled(MouseEvent event) {
        if (dispatcher.dispatchMouseDragged(event)) {
            return;
        }

        super.mouseScrolled(event);
    }

    @Override
    public void touch(TouchEvent event) {
        dispatcher.dispatchTouch(event);
    }

}
