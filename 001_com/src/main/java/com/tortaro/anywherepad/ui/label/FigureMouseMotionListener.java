/*
 * Motion counterpart of FigureMouseListener: drag, enter, exit, hover and move events go to the
 * matching handleMouse* method of a given figure. MouseEventTranslator can first convert them into
 * that figure's coordinates. These methods are not final, so a subclass may intercept single
 * events.
 */
package com.tortaro.anywherepad.ui.label;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;

public class FigureMouseMotionListener implements MouseMotionListener {
    private final IFigure figure;
    private final boolean translateCoordinates;

    /**
     * The translation choice is fixed per instance and applies to every forwarded event.
     */
    public FigureMouseMotionListener(IFigure figure, boolean translateCoordinates) {
        this.figure = figure;
        this.translateCoordinates = translateCoordinates;
    }

    /**
     * Coordinates pass through unchanged.
     */
    public FigureMouseMotionListener(IFigure figure) {
        this(figure, false);
    }

    public void mouseDragged(MouseEvent me) {
        MouseEventTranslator.dispatchTranslated(this.translateCoordinates, this.figure, this.figure::handleMouseDragged, me);
    }

    public void mouseEntered(MouseEvent me) {
        MouseEventTranslator.dispatchTranslated(this.translateCoordinates, this.figure, this.figure::handleMouseEntered, me);
    }

    public void mouseExited(MouseEvent me) {
        MouseEventTranslator.dispatchTranslated(this.translateCoordinates, this.figure, this.figure::handleMouseExited, me);
    }

    public void mouseHover(MouseEvent me) {
        MouseEventTranslator.dispatchTranslated(this.translateCoordinates, this.figure, this.figure::handleMouseHover, me);
    }

    public void mouseMoved(MouseEvent me) {
        MouseEventTranslator.dispatchTranslated(this.translateCoordinates, this.figure, this.figure::handleMouseMoved, me);
    }
}
