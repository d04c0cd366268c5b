/*
 * Custom-paints a SquareButton. It fills a vertical gradient, then draws a border shaped as a
 * rounded rectangle, a plain rectangle or a left-pointing arrow, then an optional dashed focus
 * rectangle, then the background image, image and text. paintControl reads the colour and state
 * fields inherited from SquareButton. setRegularRectangle and setRoundedCorners pick the border
 * shape, and rounded corners win when both are set. setText also copies the label into the
 * tooltip, and setColors applies one background and font pair to every button state.
 */
package com.tortaro.anywherepad.ui.controls;

import com.snapps.swt.SquareButton;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class AnywherePadButton extends SquareButton
{

	/**
	 * Horizontal distance in pixels from the arrow's tip to where its top and bottom edges meet
	 * the rectangular body; only the polygon border uses it.
	 */
	protected final int ARROW_PT_LEN = 15;

	/**
	 * Has an effect only when roundedCorners is false; it then swaps the arrow outline for a plain
	 * rectangle.
	 */
	private boolean regularRectangle = false;

	public AnywherePadButton(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	protected void paintControl(PaintEvent e)
	{

		// The current* colours start unset. The first paint seeds them from the default-state
		// colours so the fill, border and text below have colours to use.
		if (currentColor == null)
		{
			currentColor = backgroundColor;
			currentColor2 = backgroundColor2;
			currentBorderColor = borderColor;
			currentFontColor = fontColor;
		}

		GC gc = e.gc;
		gc.setAntialias(SWT.ON);
		gc.setAdvanced(true);
		Point textSize = gc.stringExtent(text);

		// grow the button so the whole text fits
		if (textSize.x > getBounds().width)
		{
			// Widens to the text width plus 10 px and keeps the height; for example, 120 px of
			// text in a 100 px button gives a width of 130.
			Rectangle rectOrig = getBounds();
			setSize(textSize.x + 10, rectOrig.height);
		}

		int y;
		int x;
		x = innerMarginWidth + 1;
		y = innerMarginHeight;
		// The drawing area is one pixel smaller than the bounds because outlines drawn at x+width
		// would otherwise fall outside; bounds of 100x40 give 99x39, and the width is further
		// clamped to the client area.
		Point p = new Point(getBounds().width - 1, getBounds().height - 1);
		if (p.x > getClientArea().width)
		{
			p.x = getClientArea().width;
		}

		Rectangle rect = new Rectangle(0, 0, p.x, p.y);

		// Clears the whole area with the parent's background so the corners outside a rounded or
		// arrow border show the parent.
		gc.setBackground(getParent().getBackground());
		gc.fillRectangle(rect);

		gc.setForeground(currentColor);
		gc.setBackground(currentColor2);

		Rectangle fill = new Rectangle(rect.x + 1, rect.y + 1, rect.width - 1, rect.height - 1);
		fill = new Rectangle(rect.x + 1, rect.y + 1, rect.width - 2, rect.height - 3);
		// With vertical set to true, the gradient runs from currentColor (foreground) at the top
		// to currentColor2 (background) at the bottom.
		gc.fillGradientRectangle(fill.x, fill.y, fill.width, fill.height, true);
		gc.setLineStyle(SWT.LINE_SOLID);
		// The corner arc is a tenth of the height with a floor of 8: a height of 39 gives 3,
		// raised to 8, and a height of 120 gives 12.
		int arcHeight = Math.max(8, p.y / 10);
		int arcWidth = arcHeight;
		int bw = borderWidth;
		if (bw > 0)
		{
			gc.setLineWidth(borderWidth);

			gc.setForeground(currentBorderColor);
			// roundedCorners is checked first, so a later setRoundedCorners(true) overrides
			// setRegularRectangle(true).
			if (roundedCorners)
			{
				gc.drawRoundRectangle(rect.x, rect.y, rect.width, rect.height, arcWidth, arcHeight);
			}
			else if (regularRectangle)
			{
				gc.drawRectangle(rect.x, rect.y, rect.width, rect.height);
			}
			else
			{
				gc.drawPolygon(new int[] { rect.x + 2, rect.height / 2, rect.x + ARROW_PT_LEN, rect.y, rect.width, rect.y, rect.width, rect.height,
						rect.x + ARROW_PT_LEN, rect.height, });
			}
		}

		if (isFocused && selectionBorder)
		{
			gc.setForeground(currentFontColor);

			gc.setLineStyle(SWT.LINE_DASH);
			gc.setLineWidth(1);
			// The dashed rectangle is inset by borderWidth+1 and shrunk by borderWidth+5; with
			// borderWidth 2 it starts at (3,3) and is 7 px narrower and shorter.
			gc.drawRectangle(rect.x + (bw + 1), rect.y + (bw + 1), rect.width - (bw + 5), rect.height - (bw + 5));
		}

		drawBackgroundImage(gc, fill);

		// With IMAGE_RIGHT, the text sits at the inner margins and the image is pushed right. For
		// example, width 99, x 6, image 16 and padding 2 give 99-6-16+2 = 79. Otherwise the image
		// goes left and the text is centred over the whole area.
		if (imageStyle == IMAGE_RIGHT)
		{
			drawText(gc, x, y);
			if (image != null)
			{
				x = rect.width - x - image.getBounds().width + imagePadding;
				drawImage(gc, x, y);
			}
		}
		else
		{
			x = drawImage(gc, x, y);
			drawCenteredText(gc, rect);
		}
	}

	public void setRegularRectangle(boolean regularRectangle)
	{
		// paintControl tests roundedCorners before regularRectangle, so enabling the rectangle
		// must clear rounded corners; passing false leaves roundedCorners as it was.
		if (regularRectangle)
		{
			setRoundedCorners(false);
		}
		this.regularRectangle = regularRectangle;
	}

	@Override
	public void setText(String text)
	{
		super.setText(text);
		// The tooltip follows every label change.
		this.setToolTipText(text);
	}

	protected void drawCenteredText(GC gc, Rectangle rect)
	{

		gc.setFont(font);
		gc.setForeground(currentFontColor);
		Point textSize = gc.stringExtent(text);
		// Centres using the string extent: a 99x39 area with 50x15 text draws at (24, 12),
		// transparently so the fill shows through.
		gc.drawText(text, (rect.width - textSize.x) / 2, (rect.height - textSize.y) / 2, SWT.DRAW_TRANSPARENT);
	}

	public void setColors(Color bgColor, Color fontColor)
	{
		// Both gradient ends get the same colour, so the fill is solid, and the border takes the
		// widget's own background. All five states get identical colours, so hover, click and
		// selection don't change the look.
		setDefaultColors(bgColor, bgColor, getBackground(), fontColor);
		setHoverColors(bgColor, bgColor, getBackground(), fontColor);
		setSelectedColors(bgColor, bgColor, getBackground(), fontColor);
		setClickedColors(bgColor, bgColor, getBackground(), fontColor);
		setInactiveColors(bgColor, bgColor, getBackground(), fontColor);
	}
}
