package com.tortaro.anywherepad.conversation.list.listener;

import com.tortaro.anywherepad.config.Theme;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Paints the unread indicator dot in the top right corner of a control. The control holds the
 * state as data: "unreadValue" (the unread count) and "visibleUIPL" (whether the dot shows; when
 * unset, a count above 0 shows it).
 */
public class UnreadIndicatorPainter implements PaintListener {

	private static final int SIZE = 8;

	private final Control control;

	public UnreadIndicatorPainter(Control control) {
		this.control = control;
	}

	@Override
	public void paintControl(PaintEvent e) {
		Object visible = control.getData("visibleUIPL");
		Object count = control.getData("unreadValue");
		boolean show = visible instanceof Boolean ? (Boolean) visible
				: count instanceof Number && ((Number) count).longValue() > 0;
		if (!show) {
			return;
		}
		Point area = control.getSize();
		e.gc.setAntialias(SWT.ON);
		e.gc.setBackground(Theme.unreadIndicatorColor.getColor());
		e.gc.fillOval(area.x - SIZE - 1, 1, SIZE, SIZE);
	}
}
