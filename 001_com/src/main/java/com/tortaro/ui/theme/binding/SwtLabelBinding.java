/*
 * Applies optional colors, text and font to an SWT Label on each refreshUI call, leaving a
 * property untouched when its source is null.
 */
package com.tortaro.ui.theme.binding;

import java.util.Objects;

import org.eclipse.swt.widgets.Label;

import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.resource.ColorResource;

public class SwtLabelBinding implements Refreshable {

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
	public SwtLabelBinding(Label control, ColorResource foreground, ColorResource background, StringSupplier text,
			FontSupplier font) {
		// The label is required, and refreshUI has no disposed check, so refreshes must stop
		// before the label is disposed.
		this.label = Objects.requireNonNull(control);
		this.foreground = foreground;
		this.background = background;
		this.text = text;
		this.font = font;
	}

	@Override
	public void refreshUI() {
		if (foreground != null)
			label.setForeground(foreground.getColor());

		if (background != null)
			label.setBackground(background.getColor());

		if (text != null)
			label.setText(text.get());

		if (font != null)
			label.setFont(font.get());
	}
}
