package com.tortaro.anywherepad.ui.toolbar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * Base class for actions performed on a toolbar button of a specific type.
 */
public class ButtonAction {

	/**
	 * perform casts this to Control, so any ToolView stored here must also be an SWT Control.
	 */
	private ToolView target;
	private ToolbarButtonType type;

	/**
	 * Create a new action taking as first argument the toolbar button for which will be performed.
	 */
	public ButtonAction(ToolView target, ToolbarButtonType type) {
		// The type is only stored for getType. perform ignores it and sends blank MouseDown then
		// MouseUp events.
		this.target = target;
		this.type = type;
	}

	/**
	 * Performs the action by simulating a mouse click on the target.
	 */
	public void perform() {
		((Control) target).notifyListeners(SWT.MouseDown, new Event());
		((Control) target).notifyListeners(SWT.MouseUp, new Event());
	}

	/**
	 * Changes the widget on which this action performs.
	 */
	public void setTarget(ToolView target) {
		// Replacing the target redirects later perform calls. It must also be a Control.
		this.target = target;
	}

	/**
	 * Returns the toolbar button for which will be performed.
	 */
	public ToolView getTarget() {
		return target;
	}

	public ToolbarButtonType getType() {
		return type;
	}
}
