package com.tortaro.anywherepad.ui.kinetic;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Point;

/**
 * Mouse handler of draw2d figures: listens to the figures it is added to, keeps the mouse
 * location of the last press or drag step, and hands presses and drags on to onMousePressed and
 * onMouseDragged. The other events do nothing unless a subclass overrides them.
 */
public abstract class FigureEventHandler implements MouseListener, MouseMotionListener {

    /** The mouse location of the last press or drag step. */
    private Point lastLocation;

    public void addListenersTo(IFigure figure) {
        figure.addMouseListener(this);
        figure.addMouseMotionListener(this);
    }

    /** Makes the figure the target of this handler: its mouse events come here (addListenersTo). */
    public void setTarget(IFigure figure) {
        addListenersTo(figure);
    }

    public void removeListenersFrom(IFigure figure) {
        figure.removeMouseListener(this);
        figure.removeMouseMotionListener(this);
    }

    @Override
    public void mousePressed(MouseEvent me) {
        lastLocation = me.getLocation();
        onMousePressed(me);
    }

    /** A button was pressed on one of the figures. */
    public void onMousePressed(MouseEvent me) {
    }

    @Override
    public void mouseDragged(MouseEvent me) {
        Point previous = lastLocation == null ? me.getLocation() : lastLocation;
        lastLocation = me.getLocation();
        onMouseDragged(me, previous);
    }

    /** The mouse moved with a button down; previous is where it was at the press or last step. */
    public void onMouseDragged(MouseEvent me, Point previous) {
    }

    @Override
    public void mouseReleased(MouseEvent me) {
    }

    @Override
    public void mouseDoubleClicked(MouseEvent me) {
    }

    @Override
    public void mouseEntered(MouseEvent me) {
    }

    @Override
    public void mouseExited(MouseEvent me) {
    }

    @Override
    public void mouseHover(MouseEvent me) {
    }

    @Override
    public void mouseMoved(MouseEvent me) {
    }
}
