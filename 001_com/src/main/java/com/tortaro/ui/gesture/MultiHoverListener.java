/*
 * Recolours a set of figures together while the mouse is over the figure this listener is attached
 * to, then sets them all back to one shared colour.
 */
package com.tortaro.ui.gesture;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;

final class MultiHoverListener extends MouseMotionListener.Stub
{
    /**
     * Must not be null; null entries inside it are skipped.
     */
    final Figure[] figures;

    final ColorResource colorSource;


    MultiHoverListener( Figure[] figures, ColorResource colorSource )
    {
        this.figures = figures;
        this.colorSource = colorSource;
    }


    @Override
    public void mouseEntered( MouseEvent me )
    {
        for ( Figure f : figures )
        {
            if ( f != null )
            {
                f.setForegroundColor( Theme.linkHoveredColor.getColor() );
            }
        }
    }


    @Override
    public void mouseExited( MouseEvent me )
    {
        for ( Figure f : figures )
        {
            if ( f != null )
            {
                // With no colour source the foreground is cleared, which in draw2d makes the
                // figure use its parent's colour. Otherwise each figure gets the source's current
                // colour, whatever colour it had before the hover.
                if ( colorSource == null )
                {
                    f.setForegroundColor( null );
                }
                else
                {
                    f.setForegroundColor( colorSource.getColor() );
                }
            }
        }
    }
}
