/*
 * Pushes themed colors, font, text and image from their resources and suppliers onto one CLabel
 * each time refreshUI runs. A null source is skipped, so the label keeps whatever value it had for
 * that property.
 */
package com.tortaro.ui.theme.binding;

import java.util.Objects;

import org.eclipse.swt.custom.CLabel;

import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;

public class CLabelBinding implements Refreshable {

	//
	// Members
	//
	private final CLabel label;
	private final ColorResource foreground;
	private final ColorResource background;
	private final StringSupplier text;
	private final FontSupplier font;
	private final ImageResource image;

	//
	// Constructor
	//
	public CLabelBinding(CLabel control, ColorResource foreground, ColorResource background, StringSupplier text,
			FontSupplier font, ImageResource image) {
		// A missing label fails here at construction rather than at the first refresh, so
		// refreshUI needs no null check.
		this.label = Objects.requireNonNull(control);
		this.foreground = foreground;
		this.background = background;
		this.text = text;
		this.font = font;
		this.image = image;
	}

	@Override
	public void refreshUI() {
		if (foreground != null)
			label.setForeground(foreground.getColor());

		if (background != null)
			label.setBackground(background.getColor());

		if (font != null)
			label.setFont(font.get());

		if (text != null)
			updateText();

		if (image != null)
			label.setImage(image.getImage());
	}

	/**
	 * This is an overridable hook, and refreshUI calls it only when the text supplier is non-null.
	 */
	protected void updateText() {
		label.setText(text.get());
	}
}
