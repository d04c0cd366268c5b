/*
 * Holds the single ThemeManager, which is created when this holder class is first initialised.
 */
package com.tortaro.theme;

class ThemeManagerHolder {
	private ThemeManagerHolder() {
	}

	static final ThemeManager INSTANCE = new ThemeManager();
}
