package com.tortaro.anywherepad.ui.label;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;

import com.tortaro.text.TextWrapper;

public class WrappingLabelFigure extends RichTextFigure {

	public WrappingLabelFigure(Font font) {
		super(font);
	}

	/**
	 * Override calculation of the preferred size if a width hint is given: wrap
	 * the text to the given widthHint, and set the resulting lines on the figure
	 * so it can render them. Without a width hint or without text, the default
	 * calculation of the superclass is used.
	 */
	@Override
	public Dimension getPreferredSize(int widthHint, int heightHint) {
		// -1 is the draw2d "no hint" value; without a width or without text there is nothing to
		// wrap, so the superclass size is used.
		if (widthHint == -1 || StringUtils.isEmpty(getRawText())) {
			return super.getPreferredSize(widthHint, heightHint);
		}

		String textWrapped = TextWrapper.truncateToWidth(getRawText(), getFont(), widthHint);

		// calculate the size the wrapped text would need
		Dimension preferredSize = TextUtilities.INSTANCE.getTextExtents(textWrapped, getFont());
		if (getIcon() != null) {
			// lastIndexOf gives -1 when there is no newline, so +1 yields 0 and the whole text
			// counts as the last line.
			String lastLine = textWrapped.substring(textWrapped.lastIndexOf('\n') + 1);
			int lastLineWidth = TextUtilities.INSTANCE.getTextExtents(lastLine, getFont()).width;
			Rectangle iconBounds = new Rectangle(getIcon().getBounds());
			// If the icon does not fit beside the last line, reserve an extra row of icon height.
			// E.g. a last line of 80, an icon of 16, spacing 4 and a hint of 90 give 100 > 90, so
			// the height grows.
			if (lastLineWidth + iconBounds.width + getIconSpacing() > widthHint) {
				preferredSize.height += iconBounds.height;
			}
		}

		// set the resulting lines on the figure
		setRenderedText(textWrapped);

		return preferredSize;
	}

}
