package com.tortaro.autocomplete.events;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DragDetectEvent;
import org.eclipse.swt.events.DragDetectListener;
import org.eclipse.swt.widgets.Control;

/** This {@link DragDetectListener} forwards the signal upon receiving a drag event
 * to a specified {@link Control}. */
final class DragDetectForwarder implements DragDetectListener {
	final Control target, source;

	DragDetectForwarder(Control target, Control source) {
		this.target = target;
		this.source = source;
	}

	@Override public void dragDetected(DragDetectEvent d) {
		// A DragDetectEvent is a MouseEvent, so remapEvent applies. Drag listeners on the target,
		// such as ClickDragDetector's, treat it as their own drag.
		target.notifyListeners(SWT.DragDetect, EventForwarder.remapEvent(source, target, d));
	}
}
