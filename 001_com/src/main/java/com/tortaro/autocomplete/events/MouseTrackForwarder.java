/*
 * Relays hover, enter and exit events from source to target as the matching SWT event types, with
 * positions translated into target coordinates.
 */
package com.tortaro.autocomplete.events;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Control;

/** This {@link MouseTrackListener} forwards the signal upon receiving a mouse event
 * to a specified {@link Control}. */
final class MouseTrackForwarder implements MouseTrackListener {
	final Control target, source;

	MouseTrackForwarder(Control target, Control source) {
		this.target = target;
		this.source = source;
	}

	@Override public void mouseHover(MouseEvent m) {
		target.notifyListeners(SWT.MouseHover, EventForwarder.remapEvent(source, target, m));
	}

	/**
	 * The exit fires when the pointer leaves source, so target listeners may get it while the
	 * pointer is still over target.
	 */
	@Override public void mouseExit(MouseEvent m) {
		target.notifyListeners(SWT.MouseExit, EventForwarder.remapEvent(source, target, m));
	}

	@Override public void mouseEnter(MouseEvent m) {
		target.notifyListeners(SWT.MouseEnter, EventForwarder.remapEvent(source, target, m));
	}

}
