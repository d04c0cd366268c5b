/*
 * Copies optional colors, text and font onto a forms Hyperlink each time refreshUI runs, skipping
 * null sources.
 */
package com.tortaro.ui.theme.binding;

import org.eclipse.ui.forms.widgets.Hyperlink;

import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.resource.ColorResource;

public class HyperlinkBinding implements Refreshable {

	//
	// Members
	//
	private final Hyperlink hyperlink;
	private final ColorResource foreground;
	private final ColorResource background;
	private final StringSupplier text;
	private final FontSupplier font;

	//
	// Constructor
	//
	public HyperlinkBinding(Hyperlink hyperlink, ColorResource foreground, ColorResource background, StringSupplier text,
			FontSupplier font) {
		super();
		// Unlike the label bindings, this one accepts a null hyperlink, and refreshUI then does
		// nothing.
		this.hyperlink = hyperlink;
		this.foreground = foreground;
		this.background = background;
		this.text = text;
		this.font = font;
	}

	@Override
	public void refreshUI() {
		// A refresh that arrives after disposal sets nothing, instead of calling setters on a
		// disposed widget.
		if (hyperlink != null && !hyperlink.isDisposed()) {
			if (foreground != null)
				hyperlink.setForeground(foreground.getColor());

			if (background != null)
				hyperlink.setBackground(background.getColor());

			if (text != null)
				hyperlink.setText(text.get());

			if (font != null)
				hyperlink.setFont(font.get());
		}
	}
}
