/*
 * Deprecated callback with a single method that takes no arguments and returns nothing.
 */
package com.tortaro.anywherepad.ui.dialog;

@Deprecated
public interface LegacyCallback {
	void handle();
}
