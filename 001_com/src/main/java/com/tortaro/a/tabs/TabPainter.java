package com.tortaro.a.tabs;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;

class TabPainter implements PaintListener {

	final TabPage page;

	TabPainter(TabPage page) {
		this.page = page;
	}

	@Override
	public void paintControl(PaintEvent e) {
		// A selected tab gets only left and right lines, leaving the bottom open. An unselected
		// tab gets a bottom line that continues the bar's line. The right edge is size.x - 1
		// because pixel coordinates start at 0.
		Point size = page.container.getSize();

		// Draw the border
		if (page.borderColor != null) {
			e.gc.setForeground(page.borderColor);

			// Draw the borders differently if selected (open at the bottom) or non-selected
			if (page.selected) {
				// Left border
				e.gc.drawLine(0, 0, 0, size.y);
				// Right border
				e.gc.drawLine(size.x - 1, 0, size.x - 1, size.y);
			} else {
				// Bottom border
				e.gc.drawLine(0, size.y - 1, size.x, size.y - 1);
			}
		}

		// Draw the top background
		if (page.selected && page.topColor != null && page.layout.marginTop > 0) {
			// Fills the marginTop strip above the body, only on the selected tab.
			e.gc.setBackground(page.topColor);
			e.gc.fillRectangle(0, 0, size.x, page.layout.marginTop);
		}
	}
}
