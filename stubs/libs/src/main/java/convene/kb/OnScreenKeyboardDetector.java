// Stand-in for the on-screen keyboard detector (convene.kb, not served by any registry), written
// from its callers. It watched the Windows touch keyboard (a device, not rebuilt); this plain
// stand-in reports that no on-screen keyboard is shown, floating or placed anywhere.
package convene.kb;

import com.sun.jna.platform.win32.WinDef;

public final class OnScreenKeyboardDetector {

	private OnScreenKeyboardDetector() {
	}

	public static boolean isVisible() {
		return false;
	}

	public static boolean isFloating() {
		return false;
	}

	/** The keyboard's screen rectangle, or null when there is none. */
	public static WinDef.RECT getRect() {
		return null;
	}
}
