/*
 * Turns mouse-wheel events on the page viewer into zoom or scroll. With only Ctrl held, the wheel
 * zooms around the pointer; otherwise the overview is closed and a scroll key is sent to the
 * viewer at the pointer.
 */
package com.tortaro.anywherepad.overlay;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;

import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.ui.kinetic.AbstractWheelHandler;

public class ClickHandler extends AbstractWheelHandler<PageViewer> {
	public ClickHandler(PageViewer pageViewer) {
		super(pageViewer);
	}

	@Override
	protected void onWheel(MouseEvent me) {
		// This is an equality test, not a bit test, so Ctrl together with any other modifier takes
		// the scroll branch.
		if (me.stateMask == SWT.CTRL) {
			Point point = new Point(me.x, me.y);
			Point overlayPoint = getTarget().toOverlayPoint(point);
			ZoomScale.zoomWithWheel(getContext(), me.count, point, overlayPoint);
		} else {
			getTarget().disposeOverview();
			boolean forward = me.count > 0;
			// A positive count maps to 500 and zero or negative to 501; e.g. a count of 3 gives
			// 500.
			int key = forward ? 500 : 501;
			getTarget().handleScrollKey(key, new Point(me.x, me.y));
		}
	}
}
