/*
 * Abstract base for a draggable draw2d handle figure over an SWT composite. It holds the pressed
 * and dragging flags that four listener classes read and write directly. Draw2d press and motion
 * listeners sit on the handle, and SWT move and release listeners sit on the parent composite.
 * Subclasses must supply onClick and onPress, while the drag start, drag end and hover hooks do
 * nothing unless overridden.
 */
package com.tortaro.anywherepad.link;

import org.eclipse.draw2d.Figure;
import org.eclipse.swt.widgets.Composite;

public abstract class DragHandle {
	final Composite parent;
	final Figure handle;
	final Figure target;
	/**
	 * Set when the handle figure is pressed; dragging becomes true once the mouse drags while
	 * pressed.
	 */
	boolean pressed;
	boolean dragging;

	public DragHandle(Composite parent, Figure handle, Figure target) {
		this.parent = parent;
		this.handle = handle;
		this.target = target;

		// init
		pressed = false;
		dragging = false;
	}

	/**
	 * Call once after construction; each call adds another set of the four listeners.
	 */
	public void addListeners() {
		handle.addMouseListener(new DragPressListener(this));
		handle.addMouseMotionListener(new DragMotionListener(this));
		parent.addMouseMoveListener(new DragMoveListener(this));
		parent.addMouseListener(new DragReleaseListener(this));
	}

	public abstract void onClick();

	public abstract void onPress();

	protected void onDragStart() {
	}

	protected void onDragEnd() {
	}

	protected void onHover() {
	}

	public boolean isPressed() {
		return pressed;
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public boolean isDragging() {
		return dragging;
	}

	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}
}
