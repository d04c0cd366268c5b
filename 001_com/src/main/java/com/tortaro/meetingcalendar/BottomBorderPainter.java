/*
 * Draws a one-pixel line in the theme divider colour along the bottom edge of the panel's
 * headerComposite, sized from that composite at paint time.
 */
package com.tortaro.meetingcalendar;

import com.tortaro.anywherepad.config.Theme;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;

class BottomBorderPainter implements PaintListener {

	private final WorkspaceAwarePanel<?, ?, ?, ?> parent;

	BottomBorderPainter(WorkspaceAwarePanel<?, ?, ?, ?> parent) {
		this.parent = parent;
	}

	@Override
	public void paintControl(PaintEvent e) {
		Point size = parent.headerComposite.getSize();
		e.gc.setForeground(Theme.dividerColor.getColor());
		// The y position is the height minus one, so the line sits on the last pixel row; a
		// 40-pixel-high header is drawn at y 39.
		e.gc.drawLine(0, size.y - 1, size.x, size.y - 1);
	}
}
