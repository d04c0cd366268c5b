/*
 * Fires the ClickFilter callback on release only when DragListener has seen no drag since the
 * press, using the flag the two listeners share.
 */
package com.tortaro.ui.drag;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class ClickListener extends MouseListener.Stub
{
    final ClickFilter owner;

    ClickListener( ClickFilter owner )
    {
        this.owner = owner;
    }


    @Override
    public void mousePressed( MouseEvent event )
    {
        // Consume this event and handle afterwards.
        event.consume();
        // Reset on each press and again after each release, so one drag cannot suppress later
        // clicks.
        owner.dragged = false;
    }


    @Override
    public void mouseReleased( MouseEvent event )
    {
        if ( !owner.dragged )
        {
            owner.callback.accept( event );
        }

        owner.dragged = false;
    }
}
