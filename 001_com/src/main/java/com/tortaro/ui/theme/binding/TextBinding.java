/*
 * Refreshes an SWT Text field's colors, content, hint message and font from optional sources, and
 * does nothing when the field is null or disposed.
 */
package com.tortaro.ui.theme.binding;

import org.eclipse.swt.widgets.Text;

import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.resource.ColorResource;

public class TextBinding implements Refreshable {

	//
	// Members
	//
	private final Text text;
	private final ColorResource foreground;
	private final ColorResource background;
	/**
	 * contents supplies the widget's text; message supplies the hint shown while the field is
	 * empty.
	 */
	private final StringSupplier contents;
	private final StringSupplier message;
	private final FontSupplier font;

	//
	// Constructor
	//
	public TextBinding(Text text, ColorResource foreground, ColorResource background, StringSupplier contents,
			StringSupplier message, FontSupplier font) {
		super();
		this.text = text;
		this.foreground = foreground;
		this.background = background;
		this.contents = contents;
		this.message = message;
		this.font = font;
	}

	@Override
	public void refreshUI() {
		// Content is set before the hint, and a null source leaves its property as it was.
		if (text != null && !text.isDisposed()) {
			if (foreground != null)
				text.setForeground(foreground.getColor());

			if (background != null)
				text.setBackground(background.getColor());

			// setText replaces whatever the user has typed with the supplied string on every
			// refresh.
			if (contents != null)
				text.setText(contents.get());

			if (message != null)
				text.setMessage(message.get());

			if (font != null)
				text.setFont(font.get());
		}
	}
}
