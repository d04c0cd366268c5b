/*
 * Paints one agenda row: an optional arrow icon on the left, a title wrapped to at most two lines
 * and truncated on the right, and an optional right-aligned page number. The wrapped title and its
 * measured size are cached, cleared by invalidateText when the text or row type changes, and
 * rebuilt lazily on paint or size queries. The wrap width reads the parent's GridLayout margins,
 * so the figure needs a GridLayout parent before it is painted or sized. activate and deactivate
 * swap both text colours to the highlight colour and back.
 */
package com.tortaro.anywherepad.agenda.list;

import com.tortaro.anywherepad.ui.button.Activatable;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.text.wrap.SwtTextMeasurer;
import com.tortaro.text.wrap.TextWrapper;
import com.tortaro.ui.theme.DisplayScale;
import com.tortaro.ui.theme.resource.ImageResource;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class AgendaMenuItemFigure extends Figure implements Activatable {

	public static final ImageResource ARROW_ICON = new ImageResource("toolbar_menu_right_arrow.png");
	private static final ImageResource SELECTED_ARROW_ICON = new ImageResource("toolbar_menu_right_arrow_selected.png");

	private static final int MAX_LINES = 2;

	public static final int ARROW_SPACING = DisplayScale.scale(5);
	public static final int HELP_TOPIC_INDENT = DisplayScale.scale(30);

	/**
	 * Colour of the right-hand text; the title uses the figure's foreground colour.
	 */
	private Color textColor = Theme.toolbarDropdownSubtitleDefaultColor.getColor();

	/**
	 * Saved by activate and restored by deactivate.
	 */
	private Color savedForeground;
	private Color savedTextColor;
	private Color highlightColor;

	private String text;
	private String wrappedText;
	private Dimension textDimension;

	private String rightText;
	private Dimension rightTextDimension;

	/**
	 * Extra left indent of the title, set to HELP_TOPIC_INDENT for help topics.
	 */
	private int textOffset = 0;

	/**
	 * True between activate and deactivate; also picks the selected arrow image.
	 */
	private boolean highlighted;
	/**
	 * Driven by the row's setHighlighted; decides whether the arrow is drawn at all.
	 */
	private boolean arrowVisible;

	void setText(String text) {
		// Null becomes an empty string so wrapping and measuring always get text.
		if (text == null) {
			this.text = "";
		} else {
			this.text = text;
		}
		invalidateText();
		repaint();
	}

	void setRightText(String text) {
		rightText = text;
		repaint();
	}

	void setArrowVisible(boolean visible) {
		arrowVisible = visible;
	}

	void setItemType(AgendaItemType type) {
		// Help topics get the indent and section headers the bold font; both change the wrap, so
		// the cache is dropped.
		if (type.isHelpTopic()) {
			textOffset = HELP_TOPIC_INDENT;
		}
		if (type.isSectionHeader()) {
			setFont(SwtUiUtils.getDefaultBoldFont());
		}
		invalidateText();
		repaint();
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		Rectangle b = getBounds();
		int x = b.x;
		int y = b.y;

		// center the text block vertically
		int vc = b.height - getTextHeight();
		// If the text is taller than the bounds, drawing starts at the top instead of shifting
		// upward.
		if (vc > 0) {
			y += vc / 2;
		}

		// The arrow and right text are centred on the middle of the first text line, half a font
		// height below y.
		int half = getHalfFontHeight();

		org.eclipse.swt.graphics.Rectangle r = getArrowImage().getBounds();
		if (arrowVisible) {
			graphics.drawImage(getArrowImage(), x, y + half - (r.height / 2));
		}
		// Arrow width is reserved even when the arrow is hidden, so titles stay aligned across
		// rows.
		x += r.width + ARROW_SPACING;

		if (rightText != null) {
			graphics.setForegroundColor(textColor);
			// The right text ends flush with the right edge of the bounds.
			graphics.drawText(rightText, b.x + b.width - getRightTextSize().width, y + half - (getRightTextSize().height / 2));
		}

		graphics.setForegroundColor(getForegroundColor());
		graphics.drawText(getText(), x + textOffset, y);
	}

	private Image getArrowImage() {
		return highlighted ? SELECTED_ARROW_ICON.getImage() : ARROW_ICON.getImage();
	}

	private int getHalfFontHeight() {
		return FigureUtilities.getFontMetrics(getFont()).getHeight() / 2;
	}

	private void invalidateText() {
		wrappedText = null;
		textDimension = null;
	}

	private String getText() {
		layoutText();
		return wrappedText;
	}

	private void layoutText() {
		if (wrappedText != null) {
			return;
		}

		wrappedText = TextWrapper.createSWT(getFont(), getAvailableWidth())
				.maxLines(MAX_LINES)
				.truncation(TruncationMode.TRUNCATE_RIGHT)
				.build()
				.wrap(text);
	}

	private int getAvailableWidth() {
		// Requires the parent to use a GridLayout, as AgendaListItem sets up.
		GridLayout layout = (GridLayout) getParent().getLayoutManager();

		int arrowWidth = ARROW_ICON.getImage().getBounds().width;

		// Based on the fixed dropdown width, not the current bounds. For instance, width 300,
		// arrow 10, spacing 5, scrollbar 15, margin 8 and topic indent 30 give 300 - 10 - 10 - 15
		// - 16 - 30 = 219 pixels, less any right-text width.
		int availableWidth = LayoutDimension.TOOLBAR_DROPDOWN_WIDTH.getDimension()
				- arrowWidth
				- ARROW_SPACING * 2
				- LayoutDimension.SCROLLBAR_WIDTH.getDimension()
				- layout.marginWidth * 2
				- textOffset;

		if (rightText != null) {
			availableWidth -= getRightTextSize().width;
		}

		return availableWidth;
	}

	private Dimension getRightTextSize() {
		if (rightTextDimension == null) {
			// Missing right text measures as zero.
			if (rightText == null) {
				rightTextDimension = new Dimension(0, 0);
			} else {
				rightTextDimension = measure(getFont(), rightText);
			}
		}

		return rightTextDimension;
	}

	private Dimension measure(Font font, String text) {
		SwtTextMeasurer measurer = new SwtTextMeasurer(font);

		try {
			return new Dimension(measurer.measure(text), measurer.measureHeight(text));
		} finally {
			measurer.close();
		}
	}

	public void setHighlightColor(Color highlightColor) {
		this.highlightColor = highlightColor;
	}

	private Dimension getTextSize() {
		if (textDimension == null) {
			// Measures the wrapped text, so the height covers up to two lines.
			textDimension = measure(getFont(), getText());
		}

		return textDimension;
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		Dimension pref = super.getPreferredSize(wHint, hHint);
		// The row is at least a popover row tall, and taller when the wrapped title needs it.
		pref.height = Math.max(Theme.popoverRowHeight, getTextHeight());
		return pref;
	}

	private int getTextHeight() {
		return getTextSize().height;
	}

	@Override
	public void activate() {
		// Repeated activate calls keep the first saved colours rather than saving the highlight
		// colour over them.
		if (!highlighted) {
			savedForeground = getForegroundColor();
			savedTextColor = textColor;

			setForegroundColor(highlightColor);
			textColor = highlightColor;

			highlighted = true;
		}
	}

	@Override
	public void deactivate() {
		// Restores only after an activate, so the saved colours are never applied before they have
		// been set.
		if (highlighted) {
			highlighted = false;

			setForegroundColor(savedForeground);
			textColor = savedTextColor;
		}
	}

}
