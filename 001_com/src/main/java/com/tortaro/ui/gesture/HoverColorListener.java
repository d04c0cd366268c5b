/*
 * Colours one figure's foreground with the theme's hovered-link colour while the mouse is over it,
 * and restores the colour it had when the listener was built.
 */
package com.tortaro.ui.gesture;

import com.tortaro.anywherepad.config.Theme;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.swt.graphics.Color;

final class HoverColorListener extends MouseMotionListener.Stub
{
    final Figure figure;

    /**
     * Captured once in the constructor; foreground changes made elsewhere later are overwritten on
     * exit or drag.
     */
    Color originalColor;


    HoverColorListener( Figure figure )
    {
        this.figure = figure;
        this.originalColor = figure.getForegroundColor();
    }


    @Override
    public void mouseEntered( MouseEvent me )
    {
        // The theme colour is fetched on each entry, not cached.
        figure.setForegroundColor( Theme.linkHoveredColor.getColor() );
    }


    @Override
    public void mouseExited( MouseEvent me )
    {
        figure.setForegroundColor( originalColor );
    }


    @Override
    public void mouseDragged( MouseEvent me )
    {
        // Restore the original color while dragging
        figure.setForegroundColor( originalColor );
    }
}
