/*
 * Fallback theme that reads its four colours from static Theme resources on every call and has no
 * name.
 */
package com.tortaro.theme;

import com.tortaro.anywherepad.config.Theme;

import org.eclipse.swt.graphics.Color;

public class DefaultTheme implements ThemeSource {

	@Override
	public Color getPrimaryColor() {
		return Theme.defaultAppBarColor.getColor();
	}

	@Override
	public Color getSecondaryColor() {
		return Theme.defaultAppBarTextColor.getColor();
	}

	@Override
	public Color getTertiaryColor() {
		return Theme.defaultHighlightColor.getColor();
	}

	@Override
	public Color getQuaternaryColor() {
		return Theme.defaultHighlightTextColor.getColor();
	}

	/**
	 * Having no name lets a CompositeTheme take the name from a later source.
	 */
	@Override
	public String getName() {
		return null;
	}

}
