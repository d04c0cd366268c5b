/*
 * Three view filters usable wherever a SearchMarker is expected, each with an equality-based
 * boolean test.
 */
package com.tortaro.a.E.b.a.viewmode;

import com.tortaro.meetingcalendar.SearchMarker;

public enum ViewFilter implements SearchMarker {
	DRAFTS, FOR_REVIEW, PREV;
	
	public boolean isDrafts() {
		return equals(DRAFTS);
	}
	
	public boolean isForReview() {
		return equals(FOR_REVIEW);
	}
	
	public boolean isPrev() {
		return equals(PREV);
	}
}
