/*
 * A flat variant of AnywherePadButton that paints no gradient. With roundedCorners it draws a
 * filled rounded rectangle; otherwise it draws a rectangle outlined first in the default
 * background colour and then in the current border colour. It reuses the parent's drawCenteredText
 * and SquareButton's image and text helpers. It skips the text-driven resizing, the focus
 * rectangle and the background image.
 */
package com.tortaro.anywherepad.ui.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class AnywherePadSolidButton extends AnywherePadButton
{
	public AnywherePadSolidButton(Composite parent, int style)
	{
		super(parent, style);
	}

	@Override
	protected void paintControl(PaintEvent e)
	{
		// Seeds the state colours on the first paint, as the parent does.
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

		int y;
		int x;
		x = innerMarginWidth + 1;
		y = innerMarginHeight;
		Point p = new Point(getBounds().width - 1, getBounds().height - 1);
		if (p.x > getClientArea().width)
		{
			p.x = getClientArea().width;
		}
		Rectangle rect = new Rectangle(0, 0, p.x, p.y);
		gc.setBackground(getParent().getBackground());
		gc.setLineStyle(SWT.LINE_SOLID);
		int arcHeight = Math.max(8, p.y / 10);
		int arcWidth = arcHeight;
			gc.setLineWidth(borderWidth);
			// The outline always uses the default backgroundColor while the fill uses
			// currentColor, so a state change recolours only the interior.
			gc.setForeground(backgroundColor);
			gc.setBackground(currentColor);
			if (roundedCorners)
			{
				gc.drawRoundRectangle(rect.x, rect.y, rect.width, rect.height, arcWidth, arcHeight);
				// The fill is drawn after the outline with the same geometry, so the interior
				// colour covers it.
				gc.fillRoundRectangle(rect.x, rect.y, rect.width, rect.height, arcWidth, arcHeight);
			}
			else
			{
				//when only border color is used
				gc.setForeground(backgroundColor);
				gc.drawRectangle(rect.x, rect.y, rect.width, rect.height);
				gc.setForeground(currentBorderColor);
				// Traces the same four corners as the drawRectangle above, so the border colour is
				// drawn over that first outline.
				gc.drawPolygon(new int[] { rect.x, rect.y, rect.width, rect.y, rect.width, rect.height, rect.x, rect.height,});
			}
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
}
