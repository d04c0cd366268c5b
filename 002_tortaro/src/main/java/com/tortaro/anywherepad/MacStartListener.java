package com.tortaro.anywherepad;

/**
 * Hook for adding the listener for the start event from the Mac desktop; currently does nothing.
 */
public class MacStartListener {
	
	/**
	 * This does nothing, so calling it has no effect.
	 */
	public static void addMacStartListener() {
	}
}
