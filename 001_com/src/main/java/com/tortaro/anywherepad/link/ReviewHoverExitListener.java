/*
 * Mouse-exit handler: it restores the arrow cursor and schedules the return to normal colours.
 */
package com.tortaro.anywherepad.link;

import com.tortaro.anywherepad.utils.SwtUtils;

import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ReviewHoverExitListener implements Listener {
	final ReviewStatusControl reviewButton;

	ReviewHoverExitListener(ReviewStatusControl reviewStatusControl) {
		this.reviewButton = reviewStatusControl;
	}

	@Override
	public void handleEvent(Event event) {
		reviewButton.setCursor(CursorFactory.getCursor(SWT.CURSOR_ARROW));
		// Colours are reset through SwtUtils.runOnUi by a separate task, mirroring the enter
		// listener.
		SwtUtils.runOnUi(new ReviewHoverExitTask(this), false);
	}
}
