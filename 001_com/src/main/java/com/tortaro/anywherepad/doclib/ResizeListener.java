/*
 * Rebuilds the crumb bar when its parent is resized, but only while the bar is undisposed and
 * visible.
 */
package com.tortaro.anywherepad.doclib;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeListener extends ControlAdapter {
	final NavigationBar owner;

	ResizeListener(NavigationBar owner) {
		this.owner = owner;
	}

	@Override
	public void controlResized(ControlEvent event) {
		if (!owner.isDisposed() && owner.isVisible()) {
			int width = owner.getAvailableWidth();
			
			// Only growth resets startIndex so that hidden crumbs can return; shrinking keeps it,
			// and rebuild hides more.
			if (owner.previousWidth < width) {
				owner.startIndex = 0;
			}
			
			owner.previousWidth = width;
			owner.rebuild();
		}
	}
}
