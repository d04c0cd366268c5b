package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.utils.SwtUtils;

/**
 * Opens the target screen and disposes the current one
 */
class CloseActionListener implements Listener {
	final Screen target;
	final SetupScreenBase owner;

	CloseActionListener(SetupScreenBase owner, Screen target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public void handleEvent(Event event) {
		// The top screen is taken before openScreen, so it is the one disposed even if opening the
		// target changes the stack.
		Control p = SwtUtils.getScreenStack().getTopControl();
        // dispose current and show target
        SwtUtils.openScreen(this.target);
        p.dispose();
	}
}
