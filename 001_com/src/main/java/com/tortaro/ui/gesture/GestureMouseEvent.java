/*
 * A draw2d SwtMouseEvent that also carries a GestureType, so listeners can tell plain clicks from
 * wheel scrolling and touch input; each query method compares that type.
 */
package com.tortaro.ui.gesture;

import org.eclipse.draw2d.EventDispatcher;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SwtMouseEvent;

public class GestureMouseEvent extends SwtMouseEvent
{
    private static final long serialVersionUID = 2658854245954101053L;

    private GestureType gesture;

    public GestureMouseEvent(EventDispatcher source, IFigure f, org.eclipse.swt.events.MouseEvent me, GestureType type)
    {
        super(source, f, me);
        this.gesture = type;
    }

    public boolean isNormal()
    {
        // A null type counts as normal, so an event built without a type behaves like a plain
        // mouse event.
        return gesture == null || GestureType.NORMAL.equals(gesture);
    }

    public boolean isScrolling()
    {
        return GestureType.SCROLLING.equals(gesture);
    }

    public boolean isTouch()
    {
        // Covers single, double and multi touch; a null type is never touch.
        return gesture != null && gesture.isTouch();
    }

    public boolean isSingleTouch()
    {
        return GestureType.SINGLE_TOUCH.equals(gesture);
    }

    public boolean isDoubleTouch()
    {
        return GestureType.DOUBLE_TOUCH.equals(gesture);
    }

    public boolean isMultiTouch()
    {
        return GestureType.MULTI_TOUCH.equals(gesture);
    }

}
