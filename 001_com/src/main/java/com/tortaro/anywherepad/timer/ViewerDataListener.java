/*
 * Event bus listener that shows or hides the owner's timer figure when a visibility event with
 * code 1060 arrives.
 */
package com.tortaro.anywherepad.timer;

import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

class ViewerDataListener implements CodedListener {
	final TimerFigureController owner;

	ViewerDataListener(final TimerFigureController owner) {
		this.owner = owner;
	}

	@Override
	public void viewerDataChange(final CodedEvent e) {
		switch (e.getType()) {
		// Toggle of the timer panel's visibility.
		case 1060:
			// The extra must be a non-null Boolean: unboxing null throws NullPointerException, and
			// any other type throws ClassCastException.
			boolean isVisible = (Boolean) e.getExtra();
			if (isVisible) {
				owner.showView();
			} else {
				owner.hideView();
			}
			break;

		default:
			break;
		}
	}
}
