/*
 * Sets the shared ClickFilter flag on any drag motion, so ClickListener skips the callback on the
 * following release.
 */
package com.tortaro.ui.drag;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;

class DragListener extends MouseMotionListener.Stub
{
    final ClickFilter owner;

    DragListener( ClickFilter owner )
    {
        this.owner = owner;
    }


    @Override
    public void mouseDragged( MouseEvent event )
    {
        owner.dragged = true;
    }
}
