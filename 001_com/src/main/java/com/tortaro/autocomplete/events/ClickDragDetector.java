package com.tortaro.autocomplete.events;

import java.util.Objects;
import java.util.function.Consumer;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Control;

/** Calls the click handler on mouse up, unless a drag was detected before */
public class ClickDragDetector {
	/**
	 * Invoked only on a mouse up that follows no drag.
	 */
	final Consumer<MouseEvent> onClick;
	boolean dragging;

	public ClickDragDetector(Consumer<MouseEvent> onClick) {
		this.onClick = Objects.requireNonNull(onClick);
	}

	/** Attach the listeners to a given control
	 * @param control the control to attach onto */
	public void attach(Control control) {
		// A drag sets the flag, and MouseUpHandler then skips the click and clears it.
		control.addDragDetectListener(d -> dragging = true);
		control.addMouseListener(new MouseUpHandler(this));
	}
}
