/*
 * Mouse-enter handler for a review status entry: it switches the cursor to a hand and applies the
 * hover colours.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.utils.SwtUtils;

import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ReviewHoverEnterListener implements Listener {
	final ReviewStatusControl reviewButton;

	ReviewHoverEnterListener(ReviewStatusControl reviewStatusControl) {
		this.reviewButton = reviewStatusControl;
	}

	@Override
	public void handleEvent(Event event) {
		reviewButton.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
		// The colour change runs through SwtUtils.runOnUi using a separate task that reads the
		// control from this listener.
		SwtUtils.runOnUi(new ReviewHoverEnterTask(this), false);
	}
}
