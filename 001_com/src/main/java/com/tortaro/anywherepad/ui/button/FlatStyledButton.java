/*
 * Paints a StyledButton subclass with one solid fill: paintButton refreshes the inherited colors,
 * draws the outline and fills the shape with gradientStartColor, then places text and image by
 * alignment. It shares borderWidth, rounded, alignment and the color fields with its base class,
 * and uses the base class's paintLabel for centered text.
 */
package com.tortaro.anywherepad.ui.button;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * A styled button painted flat, without a gradient.
 */
public class FlatStyledButton extends StyledButton {
	
	/**
	 * Construct a styled button with flag set.
	 * 
	 * @param parent
	 *            the parent composite object.
	 * @param flag
	 *            the SWT style flag.
	 */
	public FlatStyledButton(final Composite parent, final int flag) {
		super(parent, flag);
	}
	
	/**
	 * Paint button.
	 * 
	 * @param paintEvent
	 *            the paint event object.
	 */
	@Override
	protected void paintButton(final PaintEvent paintEvent) {
		updateColors();

		final GC gc = paintEvent.gc;
		gc.setAntialias(SWT.ON);
		gc.setAdvanced(true);

		final int startTextX = textMarginX + 1;
		final int startTextY = textMarginY;

		// Shape size is one pixel under the bounds, with the width capped at the client area;
		// bounds of 120x40 with a client width of 100 give 100x39.
		final Point point = new Point(getBounds().width - 1, getBounds().height - 1);
		if (point.x > getClientArea().width) {
			point.x = getClientArea().width;
		}

		final Rectangle innerRectangle = new Rectangle(0, 0, point.x, point.y);

		gc.setBackground(getParent().getBackground());

		gc.setLineStyle(SWT.LINE_SOLID);
		// The corner arc is at least 8; a height of 39 gives 39/10 = 3, so 8 is used, and only
		// heights of 91 or more raise it.
		final int hPadding = Math.max(8, point.y / 10);
		final int vPadding = hPadding;

		final int offset = borderWidth;
		final int paddingH = hPadding;
		final int paddingV = vPadding;

		gc.setLineWidth(borderWidth);
		gc.setForeground(outlineColor);
		gc.setBackground(gradientStartColor);

		if (rounded) {
			gc.drawRoundRectangle(innerRectangle.x, innerRectangle.y, innerRectangle.width,
									innerRectangle.height, paddingH, paddingV);
			// The fill comes after the outline, so it paints over the outline's inner edge.
			gc.fillRoundRectangle(innerRectangle.x, innerRectangle.y, innerRectangle.width,
									innerRectangle.height, paddingH, paddingV);

		} else {
			gc.setForeground(outlineColor);
			gc.drawRectangle(innerRectangle.x, innerRectangle.y, innerRectangle.width,
								innerRectangle.height);
			gc.fillRectangle(innerRectangle.x, innerRectangle.y, innerRectangle.width,
								innerRectangle.height);
			// With a border width above zero, the same four corners are traced again in
			// borderColor, after the fill, so the border stays on top.
			if (offset > 0) {
				gc.setForeground(borderColor);
				gc.drawPolygon(new int[] { innerRectangle.x, innerRectangle.y, innerRectangle.width,
						innerRectangle.y, innerRectangle.width, innerRectangle.height,
						innerRectangle.x, innerRectangle.height });
			}
		}

		if (alignment == leftAlignment) {
			paintText(gc, startTextX, startTextY);
			// The image is drawn at the right edge, shifted by lastSize, which resetPadding sets
			// to 0.
			if (image != null) {
				paintImage(gc, innerRectangle.width - startTextX - image.getBounds().width
											+ lastSize, startTextY);
			}
		} else {
			paintImage(gc, startTextX, startTextY);
			paintLabel(gc, innerRectangle);
		}
	}
}
