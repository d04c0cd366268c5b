/*
 * Applies the shared hover background and foreground colours to the review status entry.
 */
package com.tortaro.anywherepad.link;

class ReviewHoverEnterTask implements Runnable {
	final ReviewHoverEnterListener listener;

	ReviewHoverEnterTask(ReviewHoverEnterListener reviewHoverEnterListener) {
		listener = reviewHoverEnterListener;
	}

	@Override
	public void run() {
		listener.reviewButton.setBackground(ReviewStatusControl.hoverBackground.getColor());
		listener.reviewButton.setForeground(ReviewStatusControl.hoverForeground.getColor());
	}
}
