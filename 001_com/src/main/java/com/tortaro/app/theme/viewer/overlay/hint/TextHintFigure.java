/*
 * Draws a rounded, semi-transparent box that holds a single text label and is sized to the
 * measured text plus fixed padding. Setting text re-measures it with the title font and resizes
 * the box. The label is added only when the text is not blank, so blank text leaves an empty 20 by
 * 13 box.
 */
package com.tortaro.app.theme.viewer.overlay.hint;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.toast.ToastStyles;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;

/**
 * figure presenting custom text hint
 */
public class TextHintFigure extends RoundedRectangle {
	private static final Font hintFont = SwtUiUtils.getTitleFont();
	private Label label;
	private String text;

	private Rectangle bounds;

	/** The fill's alpha; draw2d 3.2 figures have none, so it is set on the graphics when filling. */
	private int alpha = 255;

	public TextHintFigure() {
		this.setFill(true);
		this.setOutline(false);
		// Alpha 200 of 255 is kept in the field and set on the graphics just before the fill is
		// drawn.
		this.setAlpha(200);
		this.setBackgroundColor(ToastStyles.TOAST_BACKGROUND.getColor());

		GridLayout grid = new GridLayout(1, true);
		grid.verticalSpacing = 0;
		this.setLayoutManager(grid);
		this.setCornerDimensions(new Dimension(15, 15));
		this.createLabel();

		updateSize();
	}

	private void createLabel() {
		this.label = new Label("");
		label.setFont(hintFont);
		label.setForegroundColor(Theme.toastFgColor.getColor());

		bounds = new Rectangle(0, 0, 1, 1);
	}


	public void updateSize() {
		Dimension size = this.measureText();
		// Adds 10 on each side and 13 to the height (7 + 6). For example, text measuring 100 by 16
		// yields 120 by 29, and no text yields 20 by 13.
		bounds.width = size.width + 2 * 10;
		bounds.height = size.height + 7 + 6;

		this.setSize(bounds.width, bounds.height);
	}

	/**
	 * Measures the current text with the hint font, or returns an empty size if there is no text
	 * 
	 * @return the text size
	 */
	private Dimension measureText() {
		Dimension size = new Dimension(0, 0);

		// Blank or null text measures as 0 by 0, so the box falls back to its padding alone.
		if (!StringUtils.isBlank(this.text)) {
			size.height += SwtUiUtils.measureTextHeight(this.text, hintFont);
			size.width = SwtUiUtils.measureTextWidth(this.text, hintFont);
		}

		return size;
	}

	public void setText(String textValue) {
		// Clears the old label first so that a blank value leaves no label behind; the label is
		// re-added below only for non-blank text.
		this.removeAll();
		this.text = textValue;
		updateSize();

		if (!StringUtils.isBlank(this.text)) {
			GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
			label.setText(this.text);
			this.add(label, gridData);
		}

		this.layout();
	}

	private void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	protected void fillShape(Graphics graphics) {
		graphics.setAlpha(alpha);
		super.fillShape(graphics);
	}
}
