package com.tortaro.autocomplete.events;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/** Mouse event handler responding to the mouse up command */
class MouseUpHandler extends MouseAdapter {
	final ClickDragDetector detector;

	MouseUpHandler(ClickDragDetector detector) {
		this.detector = detector;
	}

	@Override
	public void mouseUp(MouseEvent m) {
		if (!detector.dragging)
			detector.onClick.accept(m);

		// Cleared on every mouse up, so each press is judged on its own.
		detector.dragging = false;
	}
}
