/*
 * Locator for the thumbnail tooltip. It pins the tip near the left edge of its parent, one third
 * of the way down, and shows it only while the current viewer's side page list exists and is
 * visible. It records the tip's bounds on the owning layer for hit testing.
 */
package com.tortaro.anywherepad.help;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.sidepage.SidePageListView;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

class ThumbnailLocator implements Locator
{
    final HelpTooltipLayer owner;

    ThumbnailLocator(
            final HelpTooltipLayer owner)
    {
        this.owner = owner;
    }

    @Override
    public void relocate(
            IFigure target)
    {
        SidePageListView pageListView = SwtUtils.getCurrentViewer().getViewerContext().getSidePageList();
        // When the list is missing or hidden, the tip is hidden and thumbnailBounds keeps its last
        // value.
        if (pageListView == null || !pageListView.isVisible())
        {
            target.setVisible(false);
            return;
        }

        target.setVisible(true);

        Rectangle rect = target.getParent().getBounds();

        Rectangle targetRect = target.getBounds();

        int tipXCoord = rect.x + 2;
        // For parent bounds at y 60 with height 900, the tip's top lands at 300 + 60 = 360, and x
        // sits 2 pixels right of the parent's left edge.
        int tipYCoord = (rect.height / 3) + rect.y;

        target.setLocation(new Point(tipXCoord, tipYCoord));
        owner.thumbnailBounds = new Rectangle(tipXCoord, tipYCoord, targetRect.width, targetRect.height);

        // With no presenter, or a disposed one, the stored bounds stay in local coordinates.
        if (owner.presenter != null && !owner.presenter.isDisposed())
        {
            org.eclipse.swt.graphics.Point displayPoint = owner.presenter.toDisplay(tipXCoord, tipYCoord);
            owner.thumbnailBounds.x = displayPoint.x;
            owner.thumbnailBounds.y = displayPoint.y;
        }

    }
}
