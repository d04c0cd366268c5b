/*
 * Supplies four theme colours and a name; implementations may return null.
 */
package com.tortaro.theme;

import org.eclipse.swt.graphics.Color;

public interface ThemeSource {
	Color getPrimaryColor();

	Color getSecondaryColor();

	Color getTertiaryColor();

	Color getQuaternaryColor();

	String getName();

}
