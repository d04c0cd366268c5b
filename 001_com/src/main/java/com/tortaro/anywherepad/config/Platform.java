/*
 * Detects the operating system once, at class load, from the lowercased os.name property, and
 * exposes it through static queries. getPlatformCode returns the Windows code for every system
 * that is not macOS.
 */
package com.tortaro.anywherepad.config;

public class Platform {

	private static final boolean macOS;
	private static final boolean windowsOS;
	private static final boolean windows10OS;

	private static final String windowsCode = "W4C";
	private static final String macCode = "M4C";

	static {
		String os = System.getProperty("os.name").toLowerCase();
		macOS = os.contains("mac");
		windowsOS = os.contains("windows");
		windows10OS = os.contains("windows") && os.contains("10");
	}

	private Platform() {
	}

	public static boolean isMac() {
		return macOS;
	}

	public static boolean isWindows() {
		return windowsOS;
	}

	public static boolean isWindows10() {
		return windows10OS;
	}

	public static String getPlatformCode() {
		return isMac() ? macCode : windowsCode;
	}

}
