/*
 * Refreshes a PromptMessagePanel's main message and its detail part from separate optional
 * sources, with colors, text and font for each. Every non-null source is read and applied on each
 * refreshUI call, and a null one leaves that property unchanged.
 */
package com.tortaro.ui.theme.binding;

import java.util.Objects;

import com.tortaro.anywherepad.ui.prompt.message.PromptMessagePanel;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.resource.ColorResource;

public class ItemBinding implements Refreshable {

	//
	// Members
	//
	private final PromptMessagePanel control;
	private final ColorResource foreground;
	private final ColorResource background;
	private final StringSupplier text;
	private final FontSupplier font;
	/**
	 * The detail fields mirror the main ones but reach the panel's detail area through their own
	 * setters.
	 */
	private final StringSupplier detailText;
	private final ColorResource detailForeground;
	private final ColorResource detailBackground;
	private final FontSupplier detailFont;

	//
	// Constructor
	//
	public ItemBinding(PromptMessagePanel control, ColorResource foreground, ColorResource background,
			StringSupplier text, FontSupplier font, StringSupplier detailText, ColorResource detailForeground,
			ColorResource detailBackground, FontSupplier detailFont) {
		// Only the panel is required, and any of the eight sources may be null.
		this.control = Objects.requireNonNull(control);
		this.foreground = foreground;
		this.background = background;
		this.text = text;
		this.font = font;
		this.detailForeground = detailForeground;
		this.detailBackground = detailBackground;
		this.detailText = detailText;
		this.detailFont = detailFont;
	}

	//
	// Refreshable methods
	//
	@Override
	public void refreshUI() {
		// The main properties are applied first and then the detail ones, always in the fixed
		// order below.
		if (foreground != null)
			control.setForegroundColor(foreground.getColor());

		if (background != null)
			control.setBackgroundColor(background.getColor());

		if (text != null)
			control.setMessage(text.get());

		if (font != null)
			control.setFont(font.get());

		if (detailText != null)
			control.setDetailText(detailText.get());

		if (detailForeground != null)
			control.setDetailForeground(detailForeground.getColor());

		if (detailBackground != null)
			control.setDetailBackground(detailBackground.getColor());

		if (detailFont != null)
			control.setDetailFont(detailFont.get());
	}
}
