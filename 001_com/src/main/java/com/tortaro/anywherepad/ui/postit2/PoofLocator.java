/*
 * Places the puff figure at the stored point, offset by subtracting the location of the anchor
 * viewer's parent and, if present, that parent's own parent.
 */
package com.tortaro.anywherepad.ui.postit2;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.widgets.Composite;

class PoofLocator implements Locator
{
    final Point position;
    final PoofEffect owner;

    PoofLocator(PoofEffect poofEffect, Point point)
    {
        owner = poofEffect;
        position = point;
    }

    @Override
    public void relocate(IFigure target)
    {
        // Works on a copy so the stored position stays unchanged each time draw2d relocates the
        // figure.
        Point loc = position.getCopy();
        if(owner.anchor != null)
        {
            Composite lowDisplay = owner.anchor.getParent();
            if(lowDisplay != null)
            {
                org.eclipse.swt.graphics.Point swtLoc = lowDisplay.getLocation();
                // Example: position (300, 200), parent at (50, 40) and grandparent at (10, 0) give
                // (240, 160).
                loc.translate(-1 * swtLoc.x, -1 * swtLoc.y);
                lowDisplay = lowDisplay.getParent();
                if(lowDisplay != null)
                {
                    swtLoc = lowDisplay.getLocation();
                    loc.translate(-1 * swtLoc.x, -1 * swtLoc.y);
                }
            }
        }
        // A result with a negative coordinate is skipped, and the figure keeps its previous
        // location.
        if(loc.x >= 0 && loc.y >= 0)
        {
            target.setLocation(new Point(loc));
        }
    }
}
