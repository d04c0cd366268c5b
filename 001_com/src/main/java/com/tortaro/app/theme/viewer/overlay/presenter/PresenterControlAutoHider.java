/*
 * Routes press, click, drag and hover on the presenter control button to the manager, reading its
 * package-level button and menu fields directly.
 */
package com.tortaro.app.theme.viewer.overlay.presenter;

import com.tortaro.anywherepad.link.DragHandle;

import org.eclipse.draw2d.Figure;
import org.eclipse.swt.widgets.Composite;

class PresenterControlAutoHider extends DragHandle {
	final PresenterControlManager controller;

	PresenterControlAutoHider(PresenterControlManager controller, Composite canvas, Figure button, Figure contentPanel) {
		super(canvas, button, contentPanel);
		this.controller = controller;
	}

	@Override
	public void onPress() {
	}

	@Override
	public void onClick() {
		// A press that ended without a drag opens or updates the menu. Either way, while the menu
		// is hidden the button's shape is restored.
		if (isPressed()) {
			if (!isDragging()) {
				controller.updateButtonState();
			}
		}

		if (!controller.presenterBar.isVisible()) {
			this.controller.button.setupShape();
		}
	}

	@Override
	protected void onDragStart() {
		controller.button.createLabel();
	}

	@Override
	protected void onDragEnd() {
		if (!controller.presenterBar.isVisible()) {
			controller.button.setupShape();
		}
	}

	@Override
	protected void onHover() {
		// Hovering expands the button to its text only while the menu is closed.
		if (!controller.presenterBar.isVisible()) {
			this.controller.button.resizeToText();
		}
	}
}
