/*
 * Theme source holding a dark and a light value for each of four colours and for the name. Each
 * getter picks between them at call time, based on whether the application's current theme is
 * dark. A palette therefore follows mode switches without being rebuilt, and an unset pair returns
 * null, so a CompositeTheme falls through to its next source.
 */
package com.tortaro.theme;

import com.tortaro.anywherepad.context.AppContext;

import org.eclipse.swt.graphics.Color;

public class ThemePalette implements ThemeSource {

	private Color lightPrimary;
	private Color lightSecondary;
	private Color lightTertiary;
	private Color lightQuaternary;
	private String lightName;
	private Color darkPrimary;
	private Color darkSecondary;
	private Color darkTertiary;
	private Color darkQuaternary;
	private String darkName;

	/**
	 * Every setter here takes the dark value first and the light value second.
	 */
	public void setPrimaryColors(Color dark, Color light) {
		this.darkPrimary = dark;
		this.lightPrimary = light;
	}

	@Override
	public Color getPrimaryColor() {
		return pick(darkPrimary, lightPrimary);
	}

	public void setSecondaryColors(Color dark, Color light) {
		this.darkSecondary = dark;
		this.lightSecondary = light;
	}

	@Override
	public Color getSecondaryColor() {
		return pick(darkSecondary, lightSecondary);
	}

	public void setTertiaryColors(Color dark, Color light) {
		this.darkTertiary = dark;
		this.lightTertiary = light;
	}

	@Override
	public Color getTertiaryColor() {
		return pick(darkTertiary, lightTertiary);
	}

	public void setQuaternaryColors(Color dark, Color light) {
		this.darkQuaternary = dark;
		this.lightQuaternary = light;
	}

	@Override
	public Color getQuaternaryColor() {
		return pick(darkQuaternary, lightQuaternary);
	}

	public void setNames(String darkName, String lightName) {
		this.darkName = darkName;
		this.lightName = lightName;
	}

	@Override
	public String getName() {
		return isDarkMode() ? darkName : lightName;
	}

	/**
	 * In dark mode the value passed first to the matching setter is returned; otherwise the second
	 * one is.
	 */
	private Color pick(Color dark, Color light) {
		return isDarkMode() ? dark : light;
	}

	/**
	 * Queried on every getter call; the result is never cached.
	 */
	private boolean isDarkMode() {
		return AppContext.getTheme().isDark();
	}

}
