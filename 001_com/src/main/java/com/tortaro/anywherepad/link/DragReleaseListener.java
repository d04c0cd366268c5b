/*
 * Handles SWT mouse buttons on the parent composite, which sees releases that happen away from the
 * handle figure.
 */
package com.tortaro.anywherepad.link;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DragReleaseListener extends MouseAdapter {
	final DragHandle handle;

	DragReleaseListener(DragHandle dragHandle) {
		this.handle = dragHandle;
	}

	@Override
	public void mouseUp(MouseEvent event) {
		// Ends a drag released over the parent; pressed is left as it is here.
		if (handle.dragging) {
			handle.dragging = false;
			handle.onDragEnd();
		}
	}

	@Override
	public void mouseDown(MouseEvent event) {
		// Every mouse-down on the parent composite reaches onPress, whether or not a drag is
		// active.
		handle.onPress();
	}
}
