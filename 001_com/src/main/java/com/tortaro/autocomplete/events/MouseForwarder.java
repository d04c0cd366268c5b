/*
 * Relays mouse up, down and double-click events from source to target, re-firing each on target
 * under the matching SWT event type with coordinates mapped into target's frame by
 * EventForwarder.remapEvent.
 */
package com.tortaro.autocomplete.events;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Control;

/** This {@link MouseListener} forwards the signal upon receiving a mouse event
 * to a specified {@link Control}. */
final class MouseForwarder implements MouseListener {
	final Control target, source;

	MouseForwarder(Control target, Control source) {
		this.target = target;
		this.source = source;
	}

	/**
	 * Target listeners receive an untyped Event whose widget field still names the source.
	 */
	@Override public void mouseUp(MouseEvent m) {
		target.notifyListeners(SWT.MouseUp, EventForwarder.remapEvent(source, target, m));
	}

	@Override public void mouseDown(MouseEvent m) {
		target.notifyListeners(SWT.MouseDown, EventForwarder.remapEvent(source, target, m));
	}

	@Override public void mouseDoubleClick(MouseEvent m) {
		target.notifyListeners(SWT.MouseDoubleClick, EventForwarder.remapEvent(source, target, m));
	}
}
