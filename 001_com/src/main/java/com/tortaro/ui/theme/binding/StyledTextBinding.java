/*
 * Copies optional colors, text and font onto a StyledText widget each time refreshUI runs.
 */
package com.tortaro.ui.theme.binding;

import org.eclipse.swt.custom.StyledText;

import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.resource.ColorResource;

public class StyledTextBinding implements Refreshable {

	//
	// Members
	//
	private final StyledText styledText;
	private final ColorResource foreground;
	private final ColorResource background;
	private final StringSupplier text;
	private final FontSupplier font;

	//
	// Constructor
	//
	public StyledTextBinding(StyledText styledText, ColorResource foreground, ColorResource background,
			StringSupplier text, FontSupplier font) {
		super();
		// A null widget is allowed here, and refreshUI then skips all updates.
		this.styledText = styledText;
		this.foreground = foreground;
		this.background = background;
		this.text = text;
		this.font = font;
	}

	@Override
	public void refreshUI() {
		// Disposed widgets are skipped so that late refreshes set nothing, and each null source
		// leaves its property unchanged.
		if (styledText != null && !styledText.isDisposed()) {
			if (foreground != null)
				styledText.setForeground(foreground.getColor());

			if (background != null)
				styledText.setBackground(background.getColor());

			// Replaces the whole content with the supplied string on every refresh.
			if (text != null)
				styledText.setText(text.get());

			if (font != null)
				styledText.setFont(font.get());
		}
	}
}
