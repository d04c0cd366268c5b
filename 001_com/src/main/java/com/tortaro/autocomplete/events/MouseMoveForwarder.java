package com.tortaro.autocomplete.events;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.widgets.Control;

/** This {@link MouseMoveListener} forwards the signal upon receiving a mouse event
 * to a specified {@link Control}. */
final class MouseMoveForwarder implements MouseMoveListener {
	final Control target, source;

	MouseMoveForwarder(Control target, Control source) {
		this.target = target;
		this.source = source;
	}

	@Override public void mouseMove(MouseEvent m) {
		// Runs on every move, remapping each point, so the target's move listeners see pointer
		// positions in their own coordinates.
		target.notifyListeners(SWT.MouseMove, EventForwarder.remapEvent(source, target, m));
	}
}
