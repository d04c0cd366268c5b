/*
 * Moves the handle figure to follow the cursor while a drag is in progress, keeping it inside the
 * parent composite.
 */
package com.tortaro.anywherepad.link;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

class DragMoveListener implements MouseMoveListener {
	final DragHandle handle;
	private int margin;

	DragMoveListener(DragHandle dragHandle) {
		this.handle = dragHandle;
		// Gap kept between the handle and each edge of the parent, twice
		// AutoHideHintFigure.PADDING.
		this.margin = 2 * AutoHideHintFigure.PADDING;
	}

	@Override
	public void mouseMove(MouseEvent event) {
		if (handle.dragging) {
			int width = handle.handle.getSize().width;
			int height = handle.handle.getSize().height;

			// center the handle on the cursor, clamped inside the parent's margins
			Point location = new Point(event.x - width / 2, event.y - height / 2);
			// Example: a 400-wide parent with a 40-wide handle keeps x between margin and 360
			// minus margin; a cursor at x = 5 puts the handle at the margin.
			if (location.x < margin) {
				location.x = margin;
			} else if (location.x > handle.parent.getSize().x - margin - width) {
				location.x = handle.parent.getSize().x - margin - width;
			}
			if (location.y < margin) {
				location.y = margin;
			} else if (location.y > handle.parent.getSize().y - margin - height) {
				location.y = handle.parent.getSize().y - margin - height;
			}
			handle.handle.setLocation(location);
			// The target is repainted so it reflects the handle's new position.
			handle.target.repaint();
		}
	}
}
