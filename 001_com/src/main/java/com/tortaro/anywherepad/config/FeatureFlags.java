package com.tortaro.anywherepad.config;

/**
 * Switch to hide or reveal features until they are completed.
 */
public final class FeatureFlags {

	/**
	 * Compile-time constant, so it is inlined into callers; changing it needs them recompiled.
	 */
	public static final boolean ENABLED = true;

	private FeatureFlags() {
		// no init
	}
	
}
