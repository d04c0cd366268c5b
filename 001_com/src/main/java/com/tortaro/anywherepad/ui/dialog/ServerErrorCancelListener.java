/*
 * Leaves the server error screen for the server screen when its cancel button is selected.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.utils.SwtUtils;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;

class ServerErrorCancelListener extends SelectionAdapter {

	final ServerErrorPanel panel;

	ServerErrorCancelListener(ServerErrorPanel serverErrorPanel) {
		panel = serverErrorPanel;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// The top control is captured before openScreen changes the screen stack, so it is the
		// error screen that gets disposed afterwards.
		Control oldScreen = SwtUtils.getScreenStack().getTopControl();
		SwtUtils.openScreen(Screen.SERVER_SCREEN);
		oldScreen.dispose();
	}
}
