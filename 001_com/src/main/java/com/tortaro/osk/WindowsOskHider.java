package com.tortaro.osk;

import com.tortaro.anywherepad.config.Platform;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef.HWND;
import com.sun.jna.platform.win32.WinDef.WPARAM;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hides the Windows on-screen keyboard if its window is visible.
 */
class WindowsOskHider implements OskHider {

	private static final Logger log = LoggerFactory.getLogger(WindowsOskHider.class);

	/**
	 * Sends a message to hide the on-screen keyboard if its window is visible.
	 */
	@Override
	public void hide() {
		// Does nothing on macOS or while OSK handling is switched off through
		// OskSupport.setEnabled.
		if (Platform.isMac() || !OskSupport.isEnabled()) {
			return;
		}
		User32 user32 = User32.INSTANCE;
		HWND hWnd = user32.FindWindow("IPTip_Main_Window", null);
		// The close is posted only when the keyboard window exists and is visible; PostMessage
		// queues it and returns without waiting.
		if (hWnd != null && user32.IsWindowVisible(hWnd)) {
			log.trace("Hiding on-screen keyboard.");
			// WM_SYSCOMMAND with SC_CLOSE
			user32.PostMessage(hWnd, 274, new WPARAM(61536L), null);
			log.trace("Hid on-screen keyboard.");
		}
	}

}
