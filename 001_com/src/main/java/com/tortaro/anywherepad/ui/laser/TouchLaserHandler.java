/*
 * Drives the laser pointer from single-finger touch on a PageViewer. touchBegin records whether
 * the laser was enabled. Moves during such a touch map the first touch to page coordinates and
 * send the point through a LaserController. When a touch that moved ends, the pointer is ended
 * through onDrag. Each send or end builds a new LaserController, so per-controller state such as
 * exited and the fade thread does not carry over between events; only the static continuous thread
 * is shared.
 */
package com.tortaro.anywherepad.ui.laser;

import com.tortaro.anywherepad.overlay.PageViewer;
import com.tortaro.anywherepad.overlay.ResolutionDisplayer;
import com.tortaro.anywherepad.ui.annotation.ViewerController;
import com.tortaro.anywherepad.ui.laser.fade.LaserAnnotationRenderer;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.touch.TouchGestureListener;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.events.TouchEvent;
import org.eclipse.swt.widgets.Touch;

public class TouchLaserHandler implements TouchGestureListener {
	public ViewerController view;
	public DocumentViewerData document;
	private boolean touchStarted, moved;

	public TouchLaserHandler(ViewerController view, DocumentViewerData document) {
		this.view = view;
		this.document = document;
		this.touchStarted = false;
		this.moved = false;
	}

	@Override
	public void touchBegin(TouchEvent event) {
		// Decided once per touch: a touch that begins with the laser off sends nothing, even if
		// the laser is enabled mid-gesture.
		touchStarted = isLaserActive();
		moved = false;
	}

	@Override
	public void touchEnd(TouchEvent event) {
		if (moved) {
			handleEnd(event);
		}
	}

	@Override
	public void touchMove(TouchEvent event) {
		if (touchStarted) {
			moved = true;
			handleMove(event);
		}
	}

	private void handleMove(TouchEvent event) {
		Object source = event.getSource();
		// The cast below relies on isCanvas having checked the source, and reading touches[0]
		// relies on exactly one touch being present.
		if (isLaserActive() && isSingleTouchOnCanvas(event)) {
			sendPoint(toPagePoint(event, (PageViewer) source));
		}
	}

	private void handleEnd(TouchEvent event) {
		LaserController controller = createController();
		// Starts the LASER_EXIT fade and marks this fresh controller as exited.
		controller.onDrag(null);
	}

	private void sendPoint(Point point) {
		LaserController controller = createController();
		Point transformedPoint = new Point(point.x, point.y);
		controller.sendPoint(transformedPoint);
	}

	private LaserController createController() {
		LaserManager manager = view.getPanel().getLaserManager();
		LaserAnnotationRenderer settings = manager.getSettings();
		return new LaserController(document, manager, settings);
	}

	private Point toPagePoint(TouchEvent event, PageViewer pageViewer) {
		Point location = pageViewer.getPageLayout().getCurrentPageFigure().getFigure().getLocation();
		org.eclipse.swt.graphics.Point viewerLocation = pageViewer.toDisplay(location.x, location.y);

		ResolutionDisplayer centeredX = pageViewer.getCenteredX();
		Point scrolledPoint = toScrolledPoint(viewerLocation, event.touches[0], centeredX);

		return ZoomScale.scalePoint(scrolledPoint, document.getZoom());
	}

	private Point toScrolledPoint(org.eclipse.swt.graphics.Point viewerLocation,
	        Touch touchPosition, ResolutionDisplayer centeredX) {
		// Subtracts the page figure's display position from the touch position and adds the scroll
		// values. For example, touch x 500, page at 200 and scroll 100 give 400, which toPagePoint
		// then scales by zoom.
		int relativeX = touchPosition.x - viewerLocation.x + centeredX.getHorizontalScrollBar().getValue();
        int relativeY = touchPosition.y - viewerLocation.y + centeredX.getVerticalScrollBar().getValue();
		return new Point(relativeX, relativeY);
	}

	private boolean isSingleTouchOnCanvas(TouchEvent event) {
		Object source = event.getSource();
		Touch[] touches = event.touches;
		return isCanvas(source) && isSingleTouch(touches);
	}

	private boolean isCanvas(Object source) {
		return source instanceof PageViewer;
	}

	private boolean isSingleTouch(Touch[] touches) {
		return touches != null && touches.length == 1;
	}

	private boolean isLaserActive() {
		return view.getPanel().getLaserManager().isEnabled();
	}
}
