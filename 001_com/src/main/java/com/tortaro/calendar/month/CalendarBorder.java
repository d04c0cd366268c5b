package com.tortaro.calendar.month;

import com.tortaro.anywherepad.config.Theme;

import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * One-pixel divider line below the weekday header of the month calendar.
 */
class CalendarBorder extends AbstractBorder {

	private static final Insets INSETS = new Insets(0, 0, 1, 0);

	@Override
	public Insets getInsets(IFigure figure) {
		return INSETS;
	}

	@Override
	public void paint(IFigure figure, Graphics graphics, Insets insets) {
		Rectangle r = getPaintRectangle(figure, insets);
		graphics.setForegroundColor(Theme.dividerColor.getColor());
		graphics.drawLine(r.x, r.bottom() - 1, r.right(), r.bottom() - 1);
	}
}
