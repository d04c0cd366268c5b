/*
 * Turns draw2d motion events on the handle into hover and drag-start notifications on the shared
 * DragHandle.
 */
package com.tortaro.anywherepad.link;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;

class DragMotionListener extends MouseMotionListener.Stub {
	final DragHandle handle;

	DragMotionListener(DragHandle dragHandle) {
		this.handle = dragHandle;
	}

	@Override
	public void mouseHover(MouseEvent me) {
		if (!handle.pressed) {
			handle.onHover();
		}
	}

	@Override
	public void mouseMoved(MouseEvent me) {
		if (!handle.pressed && !handle.dragging) {
			handle.onHover();
		}
	}

	@Override
	public void mouseDragged(MouseEvent me) {
		if (handle.pressed) {
			// onDragStart fires only for the first dragged event after a press; later ones just
			// keep the flag set.
			if (!handle.dragging) {
				handle.onDragStart();
			}
			handle.dragging = true;
		} else {
			// A drag that did not start on a press of the handle is passed on to the target
			// figure.
			handle.target.handleMouseDragged(me);
		}
	}
}
