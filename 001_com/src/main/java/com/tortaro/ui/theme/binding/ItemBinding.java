package com.tortaro.ui.theme.binding;

import java.util.Objects;

import com.tortaro.anywherepad.ui.prompt.message.PromptMessagePanel;
import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.resource.ColorResource;

/**
 * Applies theme values to a prompt message panel. The panel is required; every other argument may
 * be null, which leaves that property unchanged.
 */
public class ItemBinding implements Refreshable {

	//
	// Members
	//
	private final PromptMessagePanel control;
	private final ColorResource foreground;
	private final ColorResource background;
	private final StringSupplier text;
	private final FontSupplier font;
	private final StringSupplier tooltip;
	private final ColorResource border;
	private final ColorResource highlight;
	private final FontSupplier badge;

	//
	// Constructor
	//
	public ItemBinding(PromptMessagePanel control, ColorResource foreground, ColorResource background,
			StringSupplier text, FontSupplier font, StringSupplier tooltip, ColorResource border,
			ColorResource highlight, FontSupplier badge) {
		this.control = Objects.requireNonNull(control);
		this.foreground = foreground;
		this.background = background;
		this.text = text;
		this.font = font;
		// Assigned in a different order from the fields, but each parameter still goes to its
		// like-named field.
		this.border = border;
		this.highlight = highlight;
		this.tooltip = tooltip;
		this.badge = badge;
	}

	//
	// Refreshable methods
	//
	@Override
	public void refreshUI() {
		if (foreground != null)
			control.setForegroundColor(foreground.getColor());

		if (background != null)
			control.setBackgroundColor(background.getColor());

		if (text != null)
			control.setMessage(text.get());

		if (font != null)
			control.setFont(font.get());

		// Tooltip supplies the detail text. Border, highlight and badge supply the detail
		// foreground, background and font.
		if (tooltip != null)
			control.setDetailText(tooltip.get());

		if (border != null)
			control.setDetailForeground(border.getColor());

		if (highlight != null)
			control.setDetailBackground(highlight.getColor());

		if (badge != null)
			control.setDetailFont(badge.get());
	}
}
