package com.tortaro.autocomplete;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;

/** A simple bar painter painting a horizontal line accross the widget */
public class BarPainter implements PaintListener {

	private int height;
	private Color color;

	public BarPainter(int height, Color color) {
		this.height = height;
		this.color = color;
	}

	@Override
	public void paintControl(PaintEvent e) {
		e.gc.setBackground(color);
		// Fills only the damaged horizontal span, but always from y 0 down to height, whatever the
		// damaged area's y.
		e.gc.fillRectangle(e.x, 0, e.width, height);
	}

}
