/*
 * A display-wide mouse-down listener that HoverPanel installs while its undo panel is shown.
 * Depending on the marker interface of the clicked control, it asks the panel to schedule the
 * highlight's removal, either at once or after a second.
 */
package com.tortaro.actionitem.ui;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

class HoverFilter implements Listener {
	final HoverPanel owner;
	HoverFilter(HoverPanel owner) {
		this.owner = owner;
	}

	@Override
	public void handleEvent(Event event) {
		Widget widget = event.widget;
		if (widget != null) {
			if (widget instanceof Control) {
				// A mouse down on an anchor hides right away.
				if (widget instanceof PopupAnchor) {
					owner.scheduleHide(0);
				// A mouse down on popup content outside the row's screen area hides after a second.
				} else if (widget instanceof PopupContent) {
					Point point = SwtUiUtils.toDisplayOffset((Control)widget);
					Point popupPoint = SwtUiUtils.toDisplayOffset((Control)owner.canvas);
					int pixelOffset = owner.canvas.getViewport().getViewLocation().y;
					Rectangle rowBounds = owner.actionItemFigure.getBounds();
					// Row rectangle in display coordinates: the canvas origin, moved down by the
					// row's y minus the scroll offset. For example, a canvas at y 200, a row at y
					// 500 and a scroll of 450 put the row top at 250.
					Rectangle honeyRow = new Rectangle(popupPoint.x, 
							popupPoint.y + (rowBounds.y - pixelOffset), 
							rowBounds.width, rowBounds.height);
					// Event coordinates are relative to the clicked widget, so they are added to
					// its display origin. Clicks inside the row keep the highlight.
					if (honeyRow.contains(point.x + event.x, point.y + event.y)) {
						return;
					} else {
						owner.scheduleHide(1000);
					}
				}
			}
		}
	}
}
