/*
 * Names what the viewer is doing in the middle of a zoom or page change, with tests that group
 * related states.
 */
package com.tortaro.owlpad.info.viewer;

public enum TransitionMode {

	NOT_IN_TRANSITION,
	DOING_FIT_PAGE,
	DOING_FIT_WIDTH,
	DOING_GO_TO_PAGE_BY_APPLICATION,
	DOING_GO_TO_PAGE_BY_SPEAKER;
	
	public boolean isNotInTransition() {
		return NOT_IN_TRANSITION.equals(this);
	}
	
	/**
	 * True only while fitting the page or the width.
	 */
	public boolean isZoomDoneByApplication() {
		return isDoingFitPage() || isDoingFitWidth();
	}
	
	public boolean isDoingFitPage() {
		return DOING_FIT_PAGE.equals(this);
	}
	
	public boolean isDoingFitWidth() {
		return DOING_FIT_WIDTH.equals(this);
	}
	
	/**
	 * Also true for DOING_GO_TO_PAGE_BY_SPEAKER, so a page change started by the speaker counts as
	 * one started by the application.
	 */
	public boolean isDoingGoToPageByApplication() {
		return DOING_GO_TO_PAGE_BY_APPLICATION.equals(this) || isDoingGoToPageBySpeaker();
	}
	
	public boolean isDoingGoToPageBySpeaker() {
		return DOING_GO_TO_PAGE_BY_SPEAKER.equals(this);
	}
}
