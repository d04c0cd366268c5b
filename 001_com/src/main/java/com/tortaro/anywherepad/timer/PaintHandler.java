/*
 * Paint listener that forwards every paint event to its CircleTextCanvas, which draws the filled
 * circle and the centered text.
 */
package com.tortaro.anywherepad.timer;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class PaintHandler implements PaintListener {
	final CircleTextCanvas view;

	PaintHandler(final CircleTextCanvas view) {
		this.view = view;
	}

	@Override
	public void paintControl(final PaintEvent e) {
		view.paintCircle(e);
	}
}
