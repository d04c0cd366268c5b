/*
 * Base draw2d listener that records the button and location of each press and hands both to
 * subclasses during drags. mousePressed stores them before calling onPressed. mouseDragged writes
 * the stored button into the event and passes the recorded point, so onDragged sees the press
 * button even if the drag event carries another.
 */
package com.tortaro.anywherepad.ui.kinetic;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Point;

public abstract class DragMouseListener implements MouseListener, MouseMotionListener
{
    private final Point lastPoint = new Point();
    private int pressedButton = 0;

    public final void attachToFigures(IFigure ... figs)
    {
        for (final IFigure f : figs)
        {
            attachToFigure(f);
        }
    }
    
    public void attachToFigure(IFigure fig)
    {
        fig.addMouseListener(this);
        fig.addMouseMotionListener(this);
    }
    
    public void detachFromFigure(IFigure fig)
    {
        fig.removeMouseListener(this);
        fig.removeMouseMotionListener(this);
    }

    @Override
    public final void mouseDragged(MouseEvent me)
    {
        // pressedButton is 0 until the first press.
        me.button = pressedButton;
        // The same Point instance is passed on every drag, so changes onDragged makes to it
        // persist until the next press overwrites it.
        onDragged(me, lastPoint);
    }

    @Override
    public final void mousePressed(MouseEvent me)
    {
        pressedButton = me.button;
        lastPoint.x = me.x;
        lastPoint.y = me.y;
        onPressed(me);
    }

    public abstract void onPressed(MouseEvent me);
    public abstract void onDragged(MouseEvent me, Point lastPos);
}
