package com.tortaro.anywherepad.timer;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * Canvas that draws a colored circle with text in it.
 */
public class CircleTextCanvas extends Canvas {
	/** The text representing the time in the canvas. */
	private String text;

	/** The color of the background of the canvas. */
	private Color backColor;

	/** The color of the text of the canvas. */
	private Color foreColor;

	/** The font of the text of the canvas. */
	private Font font;

	/**
	 * Painting happens only through the listener added here. The setters store values without
	 * redrawing, so callers must redraw after changing them.
	 */
	public CircleTextCanvas(final Composite parent, final int style) {
		super(parent, style);

		registerPaintListener();
	}

	/**
	 * Constructs the paint listener and adds it in the canvas.
	 */
	private void registerPaintListener() {
		addPaintListener(new PaintHandler(this));
	}

	/**
	 * Performs the painting of the canvas.
	 */
	protected void paintCircle(final PaintEvent e) {
		final GC gc = e.gc;
		final Rectangle rect = getClientArea();

		gc.setAntialias(SWT.ON);
		gc.setBackground(backColor);
		gc.fillOval(0, 0, rect.width, rect.height);

		gc.setFont(font);
		gc.setForeground(foreColor);
		final int timeWidth = SwtUiUtils.measureTextWidth(text, gc.getFont());
		final int timeHeight = SwtUiUtils.measureTextHeight(text, gc.getFont());
		// Centers the text: a 100-pixel-wide area with 40-pixel text gives txtx = 30. Integer
		// division drops odd half pixels.
		final int txtx = rect.x + (rect.width / 2) - (timeWidth / 2);
		final int txty = rect.y + (rect.height / 2) - (timeHeight / 2);
		gc.drawText(text, txtx, txty);
	}

	public void setText(final String text) {
		this.text = text;
	}

	/**
	 * Stores the font for painting only and does not pass it on to the widget.
	 */
	@Override
	public void setFont(final Font font) {
		this.font = font;
	}

	public void setBackColor(final Color backColor) {
		this.backColor = backColor;
	}

	public void setForeColor(final Color foreColor) {
		this.foreColor = foreColor;
	}
}
