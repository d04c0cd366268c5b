/*
 * Forwards draw2d press, release and double-click events to a given figure's own handleMouse*
 * methods, so mouse input on one figure can drive another. With translateCoordinates set,
 * MouseEventTranslator first converts the event's coordinates into that figure's space.
 */
package com.tortaro.anywherepad.ui.label;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

public class FigureMouseListener implements MouseListener {
    private final IFigure figure;
    private final boolean translateCoordinates;

    public FigureMouseListener(IFigure figure, boolean translateCoordinates) {
        this.figure = figure;
        this.translateCoordinates = translateCoordinates;
    }

    /**
     * No translation: the figure receives the coordinates as they were delivered.
     */
    public FigureMouseListener(IFigure figure) {
        this(figure, false);
    }

    /**
     * Final, so subclasses cannot change how these three events are forwarded.
     */
    public final void mousePressed(MouseEvent me) {
        MouseEventTranslator.dispatchTranslated(this.translateCoordinates, this.figure, this.figure::handleMousePressed, me);
    }

    public final void mouseReleased(MouseEvent me) {
        MouseEventTranslator.dispatchTranslated(this.translateCoordinates, this.figure, this.figure::handleMouseReleased, me);
    }

    public final void mouseDoubleClicked(MouseEvent me) {
        MouseEventTranslator.dispatchTranslated(this.translateCoordinates, this.figure, this.figure::handleMouseDoubleClicked, me);
    }
}
