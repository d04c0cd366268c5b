/*
 * Mouse drag tracker that turns presses and drags on the page viewer into pan gestures on its
 * touch handler. A press starts a pan only if acceptsPress allows it; later drags send pan
 * updates, and the release ends the gesture. The panning flag ties those updates and that end to
 * an accepted press. markTouchEnd stamps the time that acceptsPress compares against.
 */
package com.tortaro.anywherepad.overlay;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

import com.tortaro.anywherepad.ui.kinetic.KineticDragTracker;

public class PanMouseHandler extends KineticDragTracker<PageViewer> {

	public PanMouseHandler(PageViewer pageViewer) {
		super(pageViewer);
	}

	private boolean panning = false;
	private long lastTimestamp = 0;
	private int delayMillis = 50;

	@Override
	public void onMousePressed(MouseEvent me) {
		// Cleared first, so a rejected press never leaves a pan from an earlier press running.
		panning = false;
		if (acceptsPress(me.getLocation())) {
			panning = true;
			getTarget().getTouchHandler().onPanStart(me.getLocation());
		}
	}

	@Override
	public void mouseReleased(MouseEvent me) {
		if (panning) {
			getTarget().getTouchHandler().onGestureEnd(false);
			panning = false;
		}
	}

	@Override
	public void onMouseDragged(MouseEvent me, Point prevPoint) {
		if (panning) {
			getTarget().getTouchHandler().onPanUpdate(me.getLocation());

		}

	}

	@Override
	protected boolean acceptsPress(Point location) {
		ResolutionDisplayer page = getTarget().getCenteredX();

		// Works on a copy so the caller's location is not changed while it is shifted into the
		// annotation layer's coordinates.
		Point contentPoint = location.getCopy();
		Rectangle contentBounds = page.getAnnotationLayer().getBounds();
		contentPoint.x -= contentBounds.x;
		contentPoint.y -= contentBounds.y;

		// In interactive mode any press pans; otherwise only presses that miss the page do. Either
		// way, presses within 50 ms of markTouchEnd are rejected.
		return (getContext().isInteractive() || !page.hitTest(contentPoint))
				&& System.currentTimeMillis() - lastTimestamp > delayMillis;
	}

	public void markTouchEnd() {
		// Called by PinchZoomHandler when a touch ends.
		lastTimestamp = System.currentTimeMillis();
	}

}
