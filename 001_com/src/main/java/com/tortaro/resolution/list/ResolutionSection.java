/*
 * Names the four list sections; the panel uses these checks to choose the header, the paging and
 * the empty message for each.
 */
package com.tortaro.resolution.list;

import com.tortaro.meetingcalendar.SearchMarker;

public enum ResolutionSection implements SearchMarker {
	DRAFTS, FOR_VOTING, IN_PROGRESS, PAST;

	public boolean isDraft() {
		return equals(DRAFTS);
	}

	public boolean isForVoting() {
		return equals(FOR_VOTING);
	}

	public boolean isInProgress() {
		return equals(IN_PROGRESS);
	}

	public boolean isPast() {
		return equals(PAST);
	}
}
