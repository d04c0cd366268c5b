/*
 * Phases of a page or zoom transition in progress; isGoingToPage is true for both go-to-page
 * phases, whether the application or the speaker started them.
 */
package com.tortaro.annotation.state;

public enum TransitionState {
	NOT_IN_TRANSITION,

	DOING_FIT_PAGE,

	DOING_FIT_WIDTH,

	DOING_GO_TO_PAGE_BY_APPLICATION,

	DOING_GO_TO_PAGE_BY_SPEAKER;

	public boolean isGoingToPage() {
		return DOING_GO_TO_PAGE_BY_APPLICATION.equals(this) || isGoingToPageBySpeaker();
	}

	public boolean isGoingToPageBySpeaker() {
		return DOING_GO_TO_PAGE_BY_SPEAKER.equals(this);
	}

}
