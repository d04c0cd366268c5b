package com.tortaro.anywherepad.ui.actions;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * An action that registers itself directly with a SWT control as a Listener.
 * Please override {@link ListenerAction#perform()}.
 * 
 */
public abstract class ListenerAction implements Listener {
	@Override
	public void handleEvent(Event event) {
		// Every SWT event delivered here performs the action. The event itself is ignored.
		perform();
	}

	/**
	 * Attempt to perform this action.
	 */
	public abstract void perform();
}
