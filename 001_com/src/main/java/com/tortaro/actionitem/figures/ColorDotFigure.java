/*
 * Draws a filled, anti-aliased circle of a fixed diameter at the figure's top-left corner. Its
 * colour comes from a ColorResource and is read again on refreshUI.
 */
package com.tortaro.actionitem.figures;

import com.tortaro.ui.theme.Refreshable;
import com.tortaro.ui.theme.resource.ColorResource;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

public class ColorDotFigure extends RectangleFigure implements Refreshable {
	private Color currentColor;
	private final ColorResource colorSource;
	private int diameter;

	public ColorDotFigure(int diameter, ColorResource colorSource) {
		this.diameter = diameter;
		currentColor = colorSource.getColor();
		this.colorSource = colorSource;
		// The inherited outline and fill are both off, so only the oval painted in paintFigure
		// shows.
		setOutline(false);
		setFill(false);
		setForegroundColor(this.colorSource.getColor());
	}

	@Override
	public void paintFigure(Graphics graphics) {
		// Moving the origin to the bounds corner lets the oval be drawn at 0,0.
		graphics.translate(getBounds().x, getBounds().y);
		graphics.setAntialias(SWT.ON);
		graphics.setBackgroundColor(currentColor);
		graphics.fillOval(0, 0, this.diameter, this.diameter);
		super.paintFigure(graphics);
	}

	@Override
	public void setForegroundColor(Color fg) {
		super.setForegroundColor(fg);
		// A null colour falls back to the resource's current colour.
		currentColor = fg == null ? colorSource.getColor() : fg;
		repaint();
	}

	@Override
	public void refreshUI() {
		currentColor = colorSource.getColor();
		repaint();
	}

}
