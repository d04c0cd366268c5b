/*
 * Mouse-down handler shared by a review status entry and its labels.
 */
package com.tortaro.anywherepad.link;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ReviewClickListener implements Listener {
	final ReviewStatusControl reviewButton;

	ReviewClickListener(ReviewStatusControl reviewStatusControl) {
		this.reviewButton = reviewStatusControl;
	}

	@Override
	public void handleEvent(Event event) {
		// The status menu is hidden first, then the status change is handed to the update task.
		reviewButton.reviewController.setReviewStatusMenuVisible(false);
		reviewButton.updateReviewStatus();
	}
}
