/*
 * Produces a theme source on demand; ThemeManager maps a null supplier to a null theme.
 */
package com.tortaro.theme;

@FunctionalInterface
public interface ThemeSupplier {
	ThemeSource getTheme();
}
