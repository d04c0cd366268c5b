/*
 * Draw2d locator that pins a figure 5 pixels right of and 5 below its parent's top-left corner,
 * keeping the figure's own size.
 */
package com.tortaro.anywherepad.overlay;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Rectangle;

class OffsetLocator implements Locator {
	OffsetLocator(PageViewer host) {
		this.host = host;
	}
	final PageViewer host;
	@Override
	public void relocate(IFigure f) {
		Rectangle parent = f.getParent().getBounds();
		Rectangle child = f.getBounds();
		// e.g. a parent at (100, 40) places the child at (105, 45).
		int x = parent.x + 5;
		int y = parent.y + 5;
		f.setBounds(new Rectangle(x, y, child.width, child.height));
	}
}
