/*
 * Callback that receives the new theme source, which may be null, when the theme changes.
 */
package com.tortaro.theme;

@FunctionalInterface
public interface ThemeChangeListener {
	void onOrganisationThemeChange(ThemeSource theme);
}
