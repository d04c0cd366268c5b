/*
 * Gives flow layout a caching text measurer and a cheap average character width. A fragment with
 * positive width and nonzero length yields width over length, e.g. 60 pixels over 12 characters
 * gives 5.0; otherwise the font's metric average is fetched once and reused until updateFont sees
 * a different font.
 */
package com.tortaro.anywherepad.ui.label.editor;

import java.util.Objects;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.text.FlowUtilities;
import org.eclipse.draw2d.text.TextFragmentBox;
import org.eclipse.swt.graphics.Font;

class FontAwareFlowUtilities extends FlowUtilities {

	private static final float DEFAULT_WIDTH = 0;
	private final TextUtilities textUtilities = new CachingTextUtilities();
	private Font font;
	private float averageWidth = DEFAULT_WIDTH;

	@Override
	public TextUtilities getTextUtilities() {
		return textUtilities;
	}

	@Override
	protected float getAverageCharWidth(TextFragmentBox flowBox, Font fnt) {
		if (flowBox.getWidth() > 0 && flowBox.length != 0) {
			return (float) flowBox.getWidth() / flowBox.length;
		}
		
		updateFont(fnt);
		if (averageWidth <= 0) {
			averageWidth = FigureUtilities.getFontMetrics(fnt).getAverageCharWidth();
		}
		return averageWidth;
	}

	private void updateFont(Font newFont) {

		if (Objects.equals(newFont, font)) {
			return;
		}
		font = newFont;
		averageWidth = DEFAULT_WIDTH;
	}

}
