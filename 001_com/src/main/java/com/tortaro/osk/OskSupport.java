package com.tortaro.osk;

import com.tortaro.anywherepad.config.Platform;
import com.tortaro.anywherepad.utils.ScreenInfo;
import com.tortaro.anywherepad.utils.systeminfo.SystemInfoFactory;
import com.sun.jna.platform.win32.User32Util;
import com.sun.jna.platform.win32.WinUser.RAWINPUTDEVICELIST;

import convene.kb.OnScreenKeyboardDetector;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helps determine what kind of on-screen keyboard is suitable for the user.
 */
public class OskSupport {
	
	private static final Logger log = LoggerFactory.getLogger(OskSupport.class);

	/**
	 * Minimum Windows 10 build from which OSK mode 2 is used.
	 */
	public static final int MIN_BUILD = 16299;
	
	// whether OSK handling is enabled
	private static boolean enabled = true;

	/**
	 * Hide constructor.
	 */
	private OskSupport() {
	}
	
	/**
	 * Returns true if the OSK is visible.
	 * 
	 * @return True if visible. False otherwise.
	 */
	public static boolean isOskVisible() {
		return OnScreenKeyboardDetector.isVisible();
	}

	/**
	 * Counts how many keyboard raw input devices are connected to the PC.
	 * 
	 * @return   count of keyboards plugged in
	 */
	public static int countKeyboards() {
		int count = 0;
		List<RAWINPUTDEVICELIST> deviceList = User32Util.GetRawInputDeviceList();
		for (RAWINPUTDEVICELIST device : deviceList) {
			// RIM_TYPEKEYBOARD
			if (device.dwType == 1) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Determines if the OSK should be shown, based on whether the screen is
	 * touch enabled and how many keyboards are connected.
	 * 
	 * @return True if the OSK should be shown.
	 */
	public static boolean shouldShowOsk() {
		// A touch screen is required, and the keyboard count must not exceed the mode. On build
		// 16299 or later, two keyboards still show the OSK; on older systems two keyboards
		// suppress it.
		return ScreenInfo.isTouchEnabled() && countKeyboards() <= getOskMode();
	}

	/**
	 * Returns the number of connected keyboards up to which the OSK is still
	 * shown.
	 * 
	 * @return   2 on Windows 10 from build {@link #MIN_BUILD}, 1 otherwise.
	 */
	public static int getOskMode() {
		if (Platform.isWindows10()) {
			// A build number that does not parse becomes 0, which falls back to mode 1.
			if (NumberUtils.toInt(SystemInfoFactory.getInstance().getOsBuild()) >= MIN_BUILD) {
				return 2;
			}
		}
		return 1;
	}
	
	// returns whether OSK handling is enabled
	public static boolean isEnabled() {
		return enabled;
	}

	// enables or disables OSK handling
	public static void setEnabled(boolean enabled) {
		OskSupport.enabled = enabled;
	}

}
