/*
 * Records presses on the handle figure and, on release, decides between a click and the end of a
 * drag.
 */
package com.tortaro.anywherepad.link;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class DragPressListener extends MouseListener.Stub {
	final DragHandle handle;

	DragPressListener(DragHandle dragHandle) {
		this.handle = dragHandle;
	}

	@Override
	public void mousePressed(MouseEvent me) {
		handle.pressed = true;
		// Consuming the press keeps it from reaching figures beneath the handle.
		me.consume();
	}

	@Override
	public void mouseReleased(MouseEvent me) {
		// A release with no drag in between counts as a click.
		if (handle.pressed && !handle.dragging) {
			// click
			handle.onClick();
		} else if (handle.dragging) {
			handle.onDragEnd();
		}
		// Both flags are reset on every release, whatever branch ran.
		handle.dragging = false;
		handle.pressed = false;

		me.consume();
	}
}
