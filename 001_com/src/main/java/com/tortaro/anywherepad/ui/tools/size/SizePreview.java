package com.tortaro.anywherepad.ui.tools.size;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.ui.widget.PreviewCanvas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * Displays a dot representing the current size.
 *
 */
public class SizePreview extends PreviewCanvas{


	private static final int DEFAULT_DIAMETER = 60;

	public SizePreview(Composite parent, int style) {
		super(parent, style);
		addPaintListener(new PreviewPaintListener(this));
	}
	/**
	 * Draws a dot on the specified GC. The diameter of the dot is {@value #DEFAULT_DIAMETER} pixels or
	 * the current value, whichever is smaller; the dot is drawn over a background circle of
	 * <value>(DEFAULT_DIAMETER + 2)</value> pixels, both centered within the canvas used by this class.
	 * This method should only be called from within a PaintListener.
	 *
	 * @param e the paint event supplying the GC
	 */
	void paintDot(PaintEvent e) {
		GC gc = e.gc;

		gc.setAntialias(SWT.ON);

		// Positions are computed from the preferred size, not the current bounds.
		Point size = this.computeSize(SWT.DEFAULT, SWT.DEFAULT);

		int diameter = DEFAULT_DIAMETER;

		// draw a dot to represent the size
		int dotSize = Math.min(diameter, (Integer)getValue());

		// The background is 2 pixels wider and drawn 1 pixel up and left, so it rings the 60-pixel
		// area. On a 100×100 canvas: oval at (19,19), size 62.
		final int bgDiameter = diameter + 2;
		final int bgX = (size.x - diameter) / 2;
		final int bgY = (size.y - diameter) / 2;

		gc.setBackground(Theme.eraserSizePreviewBgColor.getColor());
		gc.fillOval(bgX - 1, bgY - 1, bgDiameter, bgDiameter);

		// Centres the dot. On a 100-wide canvas a 30-pixel dot starts at x = 35.
		final int dotX = (size.x - dotSize) / 2;
		final int dotY = (size.y - dotSize) / 2;

		gc.setBackground(Theme.eraserColor.getColor());
		gc.fillOval(dotX, dotY, dotSize, dotSize);
		// The outline is offset 1 pixel outward so it frames the filled dot.
		gc.drawOval(dotX-1, dotY-1, dotSize+1, dotSize+1);
	}


	@Override
	protected Integer defaultValue() {
		return DEFAULT_DIAMETER;
	}
}
