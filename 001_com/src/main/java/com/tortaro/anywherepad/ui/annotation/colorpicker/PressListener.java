package com.tortaro.anywherepad.ui.annotation.colorpicker;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Handles the press event.
 */
class PressListener implements Listener {
	/**
	 * Handles SWT.Touch. All press logic lives in onPress, so subclasses can override it.
	 */
	final HighlightableComposite owner;
	
	PressListener( HighlightableComposite owner ) {
		this.owner = owner;
	}
	@Override
	public void handleEvent( Event e ) {
		owner.onPress( e );
	}
}
