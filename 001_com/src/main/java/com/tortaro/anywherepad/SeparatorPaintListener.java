/*
 * Draws two divider lines across the full dialog width: one at the given y above the buttons, and
 * one just above the top of the notification dialog's body.
 */
package com.tortaro.anywherepad;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;

final class SeparatorPaintListener implements PaintListener {
	final int lineY;

	SeparatorPaintListener(int userY) {
		this.lineY = userY;
	}

	@Override
	public void paintControl(PaintEvent pe) {
		GC gc = pe.gc;
		gc.setForeground(NotificationDialog.dividerColor.getColor());
		gc.drawLine(0, lineY, NotificationDialog.width, lineY);
		gc.drawLine(0, NotificationDialog.padding + NotificationDialog.getHeaderHeight() - 1, NotificationDialog.width, NotificationDialog.padding + NotificationDialog.getHeaderHeight() - 1);
	}
}
