/*
 * Refreshes a ButtonFigure's color set, and optionally its text and font, from fixed and supplied
 * values.
 */
package com.tortaro.ui.theme.binding;

import java.util.Objects;

import com.tortaro.actionitem.figures.ButtonFigure;
import com.tortaro.ui.theme.Refreshable;

public class EnableBinding implements Refreshable {

	//
	// Members
	//
	private final ButtonFigure control;
	private final boolean enabled;
	private final StringSupplier text;
	private final FontSupplier font;

	//
	// Constructor
	//
	public EnableBinding(ButtonFigure control, boolean enabled, StringSupplier text, FontSupplier font) {
		this.control = Objects.requireNonNull(control);
		this.enabled = enabled;
		this.text = text;
		this.font = font;
	}

	@Override
	public void refreshUI() {
		// The flag is fixed at construction: true loads the alternate colors and false the theme
		// colors, and one of the two is applied on every refresh.
		if (enabled)
			control.loadAlternateColors();
		else
			control.loadThemeColors();

		if (text != null)
			control.setText(text.get());

		if (font != null)
			control.setFont(font.get());
	}
}
