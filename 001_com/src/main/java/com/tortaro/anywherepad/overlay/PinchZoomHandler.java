/*
 * Recognizes touch gestures on the page viewer and turns multi-finger ones into panning, forwarded
 * to the viewer's touch handler, or pinch zoom around the pinch anchor. touchBegin captures the
 * document model and current page, and touchEnd clears them, so the callbacks in between rely on
 * that pair. While more than one finger is down, the page's mouse handler is detached and the page
 * disabled; both are restored when the touch ends. Panning blocks zoom steps and an applied zoom
 * blocks panning, and legacy mode turns off panning, zooming and the detaching.
 */
package com.tortaro.anywherepad.overlay;

import org.eclipse.swt.events.TouchEvent;
import org.eclipse.swt.graphics.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.graphics.ZoomScale;
import com.tortaro.anywherepad.ui.kinetic.KineticDragTracker;
import com.tortaro.touch.GestureRecognizer;
import com.tortaro.touch.TouchPhase;

public class PinchZoomHandler extends GestureRecognizer {
	private static final Logger log = LoggerFactory.getLogger(GestureRecognizer.class);
	/**
	 * Zoom last applied: baseScale times the latest incremental scale.
	 */
	private float scale = 1;
	/**
	 * The model's zoom scale when the pinch started.
	 */
	private float baseScale = 1;
	/**
	 * Latest incremental scale seen, used to drop repeats; since it starts at 1, a first increment
	 * of exactly 1 is dropped.
	 */
	private float lastScale = 1;
	/**
	 * Captured at touchBegin and cleared at touchEnd; onPinchStart and onScale read it, so they
	 * rely on a touch being in progress.
	 */
	private DocumentViewerData zoomState = null;
	private ResolutionDisplayer currentPage = null;
	/**
	 * Point the zoom stays centered on; cleared by onGestureCancel and reset.
	 */
	private Point anchorPoint = null;
	private final PageViewer host;
	private final KineticDragTracker<PageViewer> mouseHandler;
	/**
	 * Page the mouse handler was detached from. It is non-null exactly while a reattach is owed,
	 * which also prevents a second detach in the same gesture.
	 */
	private ResolutionDisplayer savedPage = null;
	/**
	 * Recomputed from the touch count on every BEGIN and NEXT phase.
	 */
	private boolean multiTouch = false;
	private boolean panning = false;
	private boolean zooming = false;
	/**
	 * True once a page was disabled, so END knows to re-enable it.
	 */
	private boolean listenerSwapped = false;

	public PinchZoomHandler(PageViewer host) {
		this.host = host;
		// The handler may be null; the detach and reattach steps check for that.
		this.mouseHandler = host.createPageFactory();
	}

	private synchronized void handleTouchPhase(TouchEvent evt, TouchPhase phase) {
		switch (phase) {
		case BEGIN:
		case NEXT:
			multiTouch = false;
			if (evt.touches.length > 1)
				multiTouch = true;
			// Only once a second finger is down is the page's mouse handler detached and the page
			// disabled.
			if (currentPage != null && multiTouch && !AppContext.isLegacyMode()) {
				if (savedPage == null && mouseHandler != null) {
					mouseHandler.detach(currentPage);
					savedPage = currentPage;
				}
				// Runs on every multi-touch BEGIN or NEXT, not just the first one.
				currentPage.getHelper().disablePage(currentPage);
				listenerSwapped = true;
			}
			break;
		case END: {
			// Stamps the touch end, so the pan handler rejects mouse presses that arrive right
			// after the touch.
			if (mouseHandler instanceof PanMouseHandler)
				((PanMouseHandler) mouseHandler).markTouchEnd();
			if (savedPage != null && mouseHandler != null) {
				mouseHandler.attach(savedPage);
				// Reattaches to the saved page even if currentPage has changed; the mismatch is
				// only logged.
				if (!savedPage.equals(currentPage))
					log.error(
							"It is not expected for the current page to change while bringing back the functionality listener");
				savedPage = null;
			}
			// currentPage is still set here because touchEnd clears it only after this call.
			if (listenerSwapped && currentPage != null) {
				currentPage.getHelper().enablePage(currentPage);
				listenerSwapped = false;
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void touchBegin(TouchEvent evt) {
		// Each new touch clears both flags, so a zoom or pan from the last touch does not block
		// this one.
		zooming = false;
		panning = false;
		// Captured before handleTouchPhase, which needs currentPage to detach the mouse handler.
		zoomState = host.getDocumentModel();
		currentPage = (ResolutionDisplayer) host.getPage(zoomState.getCurrentPageIndex());
		handleTouchPhase(evt, TouchPhase.BEGIN);
		super.touchBegin(evt);

	}

	@Override
	public void touchMove(TouchEvent evt) {
		handleTouchPhase(evt, TouchPhase.NEXT);
		super.touchMove(evt);
	}

	@Override
	public void touchEnd(TouchEvent evt) {
		// Runs before the END phase and before zoomState and currentPage are cleared, so anything
		// the base class triggers here still has them.
		super.touchEnd(evt);
		handleTouchPhase(evt, TouchPhase.END);

		zoomState = null;
		currentPage = null;
	}

	@Override
	protected void onPanStart(Point pos) {
		if (zooming || getTouchCount() < 2 || AppContext.isLegacyMode())
			return;
		if (multiTouch) {
			host.getTouchHandler().onPanStart(new org.eclipse.draw2d.geometry.Point(pos));
			panning = true;
			log.debug("Started panning to location: " + pos);
		}
	}

	@Override
	protected void onPanUpdate(Point pos) {
		if (getTouchCount() < 2 || AppContext.isLegacyMode())
			return;
		// Once a zoom has been applied in this touch, pan updates only end any pan instead of
		// moving the view.
		if (zooming)
			onGestureEnd(false);
		else if (multiTouch) {
			// If no pan has started yet, the first qualifying update starts one instead of moving.
			if (!panning) {
				host.getTouchHandler().onPanStart(new org.eclipse.draw2d.geometry.Point(pos));
				panning = true;
			} else {
				host.getTouchHandler().onPanUpdate(new org.eclipse.draw2d.geometry.Point(pos));
				log.debug("Panning to location: " + pos);
			}
		}
	}

	@Override
	protected void onGestureEnd(boolean autotext) {
		if (panning) {
			host.getTouchHandler().onGestureEnd(autotext);
			panning = false;
		}
		log.debug("Panning ended");

	}

	@Override
	protected void onPinchStart(Point anchor) {
		if (panning || AppContext.isLegacyMode())
			return;
		if (host.getDocumentModel().isZoomEnabled()) {
			scale = 1;
			lastScale = 1;
			// This baseline stays fixed for the whole pinch, and every scale step multiplies it.
			baseScale = zoomState.getZoomScale();
			anchorPoint = anchor;
			log.debug("Start Scale: " + baseScale);
		}
	}

	@Override
	protected void onScale(float incremScale) {
		if (AppContext.isLegacyMode()) {
			return;
		}
		// A scale step during a pan cancels the pinch instead of zooming.
		if (panning) {
			onGestureCancel();
		} else if (host.getDocumentModel().isZoomEnabled()) {
			if (lastScale == incremScale) {
				log.debug("Same with last scale: " + incremScale + " last scale: " + lastScale);
				return;
			}
			lastScale = incremScale;
			// The increment is relative to the pinch start, not the last step: a base of 1.5 with
			// increment 2 gives 3, and a later increment of 1.2 gives 1.8.
			scale = baseScale * incremScale;

			log.debug("Zooming to scale: " + scale + " Increment Scale: " + incremScale);
			org.eclipse.draw2d.geometry.Point pt = new org.eclipse.draw2d.geometry.Point(anchorPoint);
			ZoomScale.zoomAt(zoomState, scale, pt, host.toOverlayPoint(pt));
			// From here until the next touchBegin, pan starts are refused and pan updates only end
			// panning.
			zooming = true;
		}
	}

	@Override
	protected void onGestureCancel() {
		// Only the anchor is dropped; the scale values and the zooming flag stay.
		if (host.getDocumentModel().isZoomEnabled())
			anchorPoint = null;
	}

	// ---- Used by overlay/ViewerEventHandler.java (pages recreated)
	/** Forgets the state of a pinch gesture in progress: scales back to 1, no anchor, no zooming. */
	public synchronized void reset() {
		// The touch-phase state (savedPage, listenerSwapped, multiTouch, zoomState, currentPage)
		// is left alone, so a detached mouse handler is still reattached at touch end.
		scale = 1;
		baseScale = 1;
		lastScale = 1;
		anchorPoint = null;
		zooming = false;
		panning = false;
	}
}
