package com.tortaro.anywherepad.ui.annotation.colorpicker;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;

/**
 * Paints a border around the presenter indicator of a viewer status bar,
 * in the colour matching the bar's active state.
 */
class BorderPainter implements PaintListener
{
	/**
	 * The size is fixed at construction. A later change of indicator text does not resize the
	 * border.
	 */
	final int width;
	final int height;
	final ViewerStatusBar owner;

	/**
	 * @param owner the status bar whose indicator is painted
	 * @param width
	 * @param height
	 */
	BorderPainter(ViewerStatusBar owner, int width, int height)
	{
		this.owner = owner;
		this.width = width;
		this.height = height;
	}

	@Override
	public void paintControl(PaintEvent e)
	{
		GC gc = e.gc;
		gc.setLineWidth(2);
		// Colour is taken from owner.active on each paint, so the owner must redraw after changing
		// it.
		gc.setForeground(owner.active
				? ViewerStatusBar.activeIndicatorColor.getColor()
				: ViewerStatusBar.inactiveIndicatorColor.getColor());
		gc.drawLine(0, 0, width, 0);
		gc.drawLine(0, 0, 0, height);
		gc.drawLine(width, 0, width, height);
		gc.drawLine(0, height, width, height);
	}
}
