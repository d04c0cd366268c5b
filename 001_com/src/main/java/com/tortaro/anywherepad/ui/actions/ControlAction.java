package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.ui.icons.PopupBase;

import org.eclipse.swt.widgets.Control;

/**
 * 
 * An abstract class to extend with the intent of having a direct link to a
 * Control by a Listener.
 * 
 * @see ListenerAction
 * @see BaseAction for control configuration
 * 
 */
public abstract class ControlAction extends BaseAction {

	/**
	 * @see BaseAction#BaseAction(Control, int...)
	 */
	public ControlAction(Control control, int... validEventIds) {
		super(control, validEventIds);
	}

	/**
	 * @return the display
	 */
	public PopupBase getDisplay() {
		// The control must be a PopupBase, or this cast throws ClassCastException on first use.
		return (PopupBase) getControl();
	}

}
