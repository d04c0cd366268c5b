/*
 * Forwards mouse events from a main page view to the cover layer's mouse listener, which turns
 * them into annotation input. While the view shows an agenda, every event is dropped. A press on a
 * page that is not a dummy starts a gesture and sets isBubblingEvents. Drags and the release are
 * forwarded only while that flag is set, and each one forwarded fires a repaint-request
 * ViewerScreenEvent carrying the page number. A release clears the flag. Clicks, enter, exit and
 * moves go straight through.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot;

import com.tortaro.owlpad.event.viewer.viewer.ViewerScreenEvent;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.main.MainPageView;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class MainPageViewMouseEventBubbler implements MouseListener,
		MouseMotionListener {

	private final ViewerEventManager eventManager;
	private final PadPageCoverLayer coverLayer;
	private final MainPageView pageView;
	/**
	 * True from an accepted press until the next release, so drags on agenda or dummy pages, or
	 * without a preceding press, never reach the cover listener.
	 */
	private boolean isBubblingEvents;

	public MainPageViewMouseEventBubbler(
			final ViewerEventManager eventManager,
			final PadPageCoverLayer coverLayer, final MainPageView pageView) {
		super();
		this.eventManager = eventManager;
		this.coverLayer = coverLayer;
		this.pageView = pageView;
	}

	/**
	 * Fetched on every call; the cover layer's listener field is final, so this is always the same
	 * object.
	 */
	public PadPageCoverMouseListener getCoverMouseListener() {
		return coverLayer.getMouseListener();
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		if (pageView.isAgenda()) {
			return;
		}
		getCoverMouseListener().mouseClicked(e);
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
		if (pageView.isAgenda()) {
			return;
		}
		getCoverMouseListener().mouseEntered(e);
	}

	@Override
	public void mouseExited(final MouseEvent e) {
		if (pageView.isAgenda()) {
			return;
		}
		getCoverMouseListener().mouseExited(e);
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		// agenda and dummy pages take no annotation input
		if (!pageView.isAgenda() && !pageView.isDummyPage()) {
			isBubblingEvents = true;
			// The view is passed along so the cover listener can make this page current and
			// selected before the annotation tools see the press.
			getCoverMouseListener().mousePressed(e, pageView);
		}
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		if (pageView.isAgenda()) {
			return;
		} else if (isBubblingEvents) {
			getCoverMouseListener().mouseReleased(e);
			repaint();
		}
		// Reached on every release except on an agenda page, so the next gesture must start with a
		// fresh press.
		isBubblingEvents = false;
	}

	@Override
	public void mouseDragged(final MouseEvent e) {
		if (pageView.isAgenda()) {
			return;
		} else if (isBubblingEvents) {
			getCoverMouseListener().mouseDragged(e);
			repaint();
		}
	}

	@Override
	public void mouseMoved(final MouseEvent e) {
		if (pageView.isAgenda()) {
			return;
		}
		getCoverMouseListener().mouseMoved(e);
	}

	private void repaint() {
		fireRepaintRequestEvent();

	}

	private void fireRepaintRequestEvent() {
		// event type 1: repaint request for the main page view
		eventManager
				.fireViewerScreenEvent(new ViewerScreenEvent(this,
						1,
						pageView.getPageNo()));
	}

}
