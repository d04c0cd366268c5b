package com.tortaro.autocomplete.events;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.widgets.Control;

/** This {@link MouseWheelListener} forwards the signal upon receiving a mouse event
 * to a specified {@link Control}. */
final class MouseWheelForwarder implements MouseWheelListener {
	final Control target, source;

	MouseWheelForwarder(Control target, Control source) {
		this.target = target;
		this.source = source;
	}

	@Override public void mouseScrolled(MouseEvent m) {
		// count carries the scroll amount and is copied unchanged. Only the point is mapped into
		// the target.
		target.notifyListeners(SWT.MouseWheel, EventForwarder.remapEvent(source, target, m));
	}

}
