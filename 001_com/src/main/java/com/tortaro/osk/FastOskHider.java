package com.tortaro.osk;

import com.tortaro.anywherepad.config.Platform;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef.HWND;
import com.sun.jna.platform.win32.WinDef.WPARAM;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The fast on-screen keyboard hider.
 * 
 */
public class FastOskHider implements OskHider {

	private static final Logger log = LoggerFactory.getLogger(WindowsOskHider.class);

	/**
	 * Finds the IPTip_Main_Window by its class name and sends it the close
	 * system command, without checking whether the window is visible.
	 */
	@Override
	public void hide() {
		// Same guards as WindowsOskHider: nothing on macOS or while OSK handling is off.
		if (Platform.isMac() || !OskSupport.isEnabled()) {
			return;
		}
		User32 user32 = User32.INSTANCE;
		HWND hWnd = user32.FindWindow("IPTip_Main_Window", null);
		// Unlike WindowsOskHider, the close is posted even when the keyboard window is not
		// visible.
		if (hWnd != null) {
			log.trace("Hiding on-screen keyboard.");
			// WM_SYSCOMMAND with SC_CLOSE
			user32.PostMessage(hWnd, 274, new WPARAM(61536L), null);
			log.trace("Hid on-screen keyboard.");
		}
	}

}
