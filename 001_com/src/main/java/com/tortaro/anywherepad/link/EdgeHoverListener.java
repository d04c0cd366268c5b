/*
 * Shows viewer side panels when the pointer rests on an edge of the window. Key and mouse events
 * arrive through handleEvent. A mouse move starts or stops one 200 ms one-shot Swing timer for
 * each of the top, left and right edges. When a timer fires, it passes work to SwtUtils.runOnUi,
 * which shows that panel and marks its edge active. Escape turns edge hover off. F11, or
 * Command+Ctrl+F on macOS, toggles it.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.search.AbstractSearchToolbar;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import javax.swing.Timer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class EdgeHoverListener implements Listener {
	
	private DocumentViewerData viewer;
	private Timer topEdgeTimer;
	private Timer leftEdgeTimer;
	private Timer rightEdgeTimer;
	/**
	 * Set on MouseDown and cleared on MouseUp. While a button is held, mouse moves are ignored, so
	 * dragging to an edge opens nothing.
	 */
	private boolean mouseDown = false;
	
	public EdgeHoverListener(DocumentViewerData viewer) {
		this.viewer = viewer;
		createTimers();
	}
	
	private void createTimers() {
		// Each timer is created once and reused. The top timer ignores isHoverLocked, while the
		// left and right timers check it when they fire, not when they start.
		topEdgeTimer = new Timer(200, e -> SwtUtils.runOnUi((Runnable) () -> {
			viewer.setTopPanelVisible(true);
			viewer.setTopEdgeActive(true);
		}, true));
		topEdgeTimer.setRepeats(false);
		
		leftEdgeTimer = new Timer(200, e -> SwtUtils.runOnUi((Runnable) () -> {
			if (!viewer.isHoverLocked()) {
				viewer.setLeftPanelVisible(true);
				viewer.setLeftEdgeActive(true);
			}
		}, true));
		leftEdgeTimer.setRepeats(false);
		
		rightEdgeTimer = new Timer(200, e -> SwtUtils.runOnUi((Runnable) () -> {
			if (!viewer.isHoverLocked()) {
				viewer.setRightPanelVisible(true);
				viewer.setRightEdgeActive(true);
			}
		}, true));
		rightEdgeTimer.setRepeats(false);
	}
	
	@Override
	public void handleEvent(Event event) {
		int type = event.type;
		if (type == SWT.KeyDown) {
			handleKey(event);
		}
		else if (type == SWT.MouseDown) {
			mouseDown = true;
		}
		else if (type == SWT.MouseUp) {
			mouseDown = false;
		}
		else if (type == SWT.MouseMove) {
			handleMouseMove(event);
		}
	}
	
	private void handleKey(Event event) {
		int key = event.keyCode;
		if (key == SWT.ESC) {
			viewer.setEdgeHoverEnabled(false);
		}
		
		double shortcutKey;
		if (AppContext.isMacOs()) {
			// stateMask must equal exactly Command plus Ctrl. An extra modifier such as Shift does
			// not match.
			shortcutKey = event.stateMask == (SWT.COMMAND | SWT.CTRL) && key == 'f' ? 1 : 0;
		}
		else {
			shortcutKey = key == SWT.F11 ? 1 : 0;
		}
		
		if (shortcutKey == 1) {
			viewer.setEdgeHoverEnabled(!viewer.isEdgeHoverEnabled());
		}
	}
	
	public void handleMouseMove(Event event) {
		if (!viewer.isEdgeHoverEnabled() || mouseDown) {
			return;
		}
		
		updateTopEdge(event);
		// With the top edge locked and the pointer inside the toolbar height, the left and right
		// timers are neither started nor stopped.
		if (viewer.isTopEdgeLocked() && event.y < AbstractSearchToolbar.toolbarHeight) {
			return;
		}
		updateLeftEdge(event);
		updateRightEdge(event);
	}
	
	private void updateTopEdge(Event event) {
		if (!viewer.isTopEdgeLocked()) {
			setTimerRunning(topEdgeTimer, event.y == 0);
		}
	}
	private void updateLeftEdge(Event event) {
		if (!viewer.isLeftEdgeLocked()) {
			// The y != 0 test leaves the top-left pixel to the top edge.
			setTimerRunning(leftEdgeTimer, event.x == 0 && event.y != 0);
		}
	}
	private void updateRightEdge(Event event) {
		Shell rightEdgeShell = SwtUtils.getMainShell();
		// If the main shell is missing or disposed, the right timer keeps its current state.
		if (!viewer.isRightEdgeLocked() && (rightEdgeShell != null && !rightEdgeShell.isDisposed())) {
			// This matches only the last pixel column. For example, a shell 1280 wide matches x ==
			// 1279.
			setTimerRunning(rightEdgeTimer, event.x == rightEdgeShell.getSize().x - 1 && event.y != 0);
		}
	}
	
	private void setTimerRunning(Timer timer, boolean running) {
		if (running) {
			// A running timer is not restarted, so repeated moves along the edge do not push back
			// the 200 ms delay.
			if (!timer.isRunning()) {
				timer.start();
			}
		}
		else {
			timer.stop();
		}
	}
}
