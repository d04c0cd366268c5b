/*
 * Locator for the presenter-control tooltip. It places the tip directly above the presenter's
 * overlay hint, shifted left by offset from the hint's horizontal centre, and hides it when the
 * hint is absent or invisible. It also stores the tip's bounds on the owning layer for hit
 * testing.
 */
package com.tortaro.anywherepad.help;

import com.tortaro.anywherepad.link.AutoHideHintFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

class PresenterLocator implements Locator
{
    final int offset;
    final HelpTooltipLayer owner;

    PresenterLocator(final HelpTooltipLayer owner, final int offset)
    {
        this.owner = owner;
        this.offset = offset;
    }

    @Override
    public void relocate(
            IFigure figure)
    {
        AutoHideHintFigure hint = null;
        if (owner.presenter != null)
        {
            hint = owner.presenter.getOverlayState();
        }
        if (hint != null && hint.isVisible())
        {
            figure.setVisible(true);
            Rectangle hintBounds = hint.getBounds();

            Rectangle targetRect = figure.getBounds();
            // For a hint at x 100 with width 200 and an offset of 32, the tip's x is 100 + 100 -
            // 32 = 168. The y places the tip's bottom edge on the hint's top edge.
            int tipXCoord = hintBounds.x + hintBounds.width / 2 - offset;
            int tipYCoord = hintBounds.y - targetRect.height;

            figure.setLocation(new Point(tipXCoord, tipYCoord));
            // The bounds start in local coordinates, then x and y are replaced by display
            // coordinates when the presenter is alive; width and height stay as they are.
            owner.presenterBounds = new Rectangle(tipXCoord, tipYCoord, targetRect.width, targetRect.height);

            if (!owner.presenter.isDisposed())
            {
                org.eclipse.swt.graphics.Point displayPoint = owner.presenter.toDisplay(tipXCoord, tipYCoord);
                owner.presenterBounds.x = displayPoint.x;
                owner.presenterBounds.y = displayPoint.y;
            }
        }
        else
        {
            // presenterBounds is left unchanged when the tip is hidden.
            figure.setVisible(false);
        }
    }

}
