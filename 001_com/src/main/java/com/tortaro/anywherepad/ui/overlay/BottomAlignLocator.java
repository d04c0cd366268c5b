/*
 * A Draw2D locator that stretches a figure across its parent's full width and pins it to the
 * parent's bottom edge, keeping the figure's own height.
 */
package com.tortaro.anywherepad.ui.overlay;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Rectangle;

class BottomAlignLocator implements Locator {

	final NoticeController owner;

	BottomAlignLocator(NoticeController noticeController) {
		this.owner = noticeController;
    }

	@Override
    public void relocate(IFigure target) {
        Rectangle bounds = target.getParent().getBounds();
        Rectangle targetBounds = target.getBounds();
        int x = bounds.x;
        // For example, a parent at y 0 with height 600 and a target 30 high puts the target at y
        // 570.
        int y = bounds.y + (bounds.height - targetBounds.height);

        target.setBounds(new Rectangle(x, y, bounds.width, targetBounds.height));
    }

}
