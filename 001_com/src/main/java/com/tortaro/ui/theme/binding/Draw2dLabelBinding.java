/*
 * Applies foreground and background colors, text and font from optional sources to a Draw2d Label
 * on each refreshUI call, leaving a property as it is when its source is null. Subclasses run this
 * refresh first and then set their own extra properties.
 */
package com.tortaro.ui.theme.binding;

import java.util.Objects;

import org.eclipse.draw2d.Label;

import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.resource.ColorResource;

public class Draw2dLabelBinding implements Refreshable {

	//
	// Members
	//
	private final Label label;
	private final ColorResource foreground;
	private final ColorResource background;
	private final StringSupplier text;
	private final FontSupplier font;

	//
	// Constructor
	//
	public Draw2dLabelBinding(Label control, ColorResource foreground, ColorResource background, StringSupplier text,
			FontSupplier font) {
		// A null label is rejected here, so refreshUI needs no check.
		this.label = Objects.requireNonNull(control);
		this.foreground = foreground;
		this.background = background;
		this.text = text;
		this.font = font;
	}

	//
	// Refreshable methods
	//
	@Override
	public void refreshUI() {
		if (foreground != null)
			label.setForegroundColor(foreground.getColor());

		if (background != null)
			label.setBackgroundColor(background.getColor());

		if (text != null)
			label.setText(text.get());

		if (font != null)
			label.setFont(font.get());
	}
}
