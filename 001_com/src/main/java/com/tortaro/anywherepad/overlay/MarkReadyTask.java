/*
 * Touch gesture dispatcher that flags its page viewer for redraw on every gesture update.
 */
package com.tortaro.anywherepad.overlay;

import com.tortaro.touch.TouchGestureDispatcher;

class MarkReadyTask extends TouchGestureDispatcher {
	MarkReadyTask(PageViewer host) {
		super();
		this.host = host;
	}

	final PageViewer host;

	@Override
	protected void onGestureUpdate() {
		host.needsRedraw = true;
	}

}
