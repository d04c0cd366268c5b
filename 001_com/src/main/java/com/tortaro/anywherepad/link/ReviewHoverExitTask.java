/*
 * Restores the shared normal background and foreground colours on the review status entry.
 */
package com.tortaro.anywherepad.link;

class ReviewHoverExitTask implements Runnable {
	final ReviewHoverExitListener listener;

	ReviewHoverExitTask(ReviewHoverExitListener reviewHoverExitListener) {
		listener = reviewHoverExitListener;
	}

	@Override
	public void run() {
		listener.reviewButton.setBackground(ReviewStatusControl.normalBackground.getColor());
		listener.reviewButton.setForeground(ReviewStatusControl.normalForeground.getColor());
	}
}
