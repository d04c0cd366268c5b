package com.tortaro.annotation.state;

/**
 * Where an opened file comes from.
 */
public enum FileSource {
	LOCAL, SHARED, LIBRARY, REVIEW_RM, TEMP_REVIEW_RM, PREVIOUS_FILE, DOCUMENT_FILE, RESOLUTION, HELP, ANNOUNCEMENT_FILE;

	public boolean isLocal() {
		return (this == LOCAL);
	}

	public boolean isShared() {
		return (this == SHARED);
	}

	public boolean isLibrary() {
		return (this == LIBRARY);
	}

	/**
	 * Same result as isShared.
	 */
	public boolean isSharedDocument() {
		return (this == SHARED);
	}

	/**
	 * Same result as isLocal.
	 */
	public boolean isLocalCopy() {
		return (this == LOCAL);
	}

	/**
	 * True for both REVIEW_RM and TEMP_REVIEW_RM.
	 */
	public boolean isReview() {
		return (this == REVIEW_RM) || isTempReview();
	}

	/** Whether the review status control is built for this file: a review room file (isReview). */
	public boolean canReviewStatus() {
		return isReview();
	}

	public boolean isTempReview() {
		return (this == TEMP_REVIEW_RM);
	}

	public boolean isResolution() {
		return (this == RESOLUTION);
	}

	public boolean isPreviousFile() {
		return (this == PREVIOUS_FILE);
	}

	public boolean isDocumentFile() {
		return (this == DOCUMENT_FILE);
	}

	/**
	 * True for PREVIOUS_FILE and DOCUMENT_FILE.
	 */
	public boolean isPreviousOrDocument() {
		return isPreviousFile() || isDocumentFile();
	}

	public boolean isLibraryOrDocument() {
		return isLibrary() || isDocumentFile();
	}

	public boolean isHelp() {
		return (this == HELP);
	}

	public boolean isAnnouncement() {
		return (this == ANNOUNCEMENT_FILE);
	}

	/**
	 * The viewer is in a live (remote) meeting: the meeting's own copy or the shared presentation.
	 */
	public boolean isViewOnly() {
		return isLocalOrShared();
	}

	/**
	 * Announcement files and earlier revisions open in a read-only viewer.
	 */
	public boolean isReadOnly() {
		return isAnnouncement() || isPreviousFile();
	}

	/**
	 * A restricted viewer: a read-only file, which keeps no vote context of its own, so a recorded decision
	 * refreshes the whole resolution (RecordDecisionHandler; as CastVoteHandler does for a read-only viewer).
	 */
	public boolean isRestricted() {
		return isReadOnly();
	}

	/**
	 * A read-only viewer takes no comments.
	 */
	public boolean canComment() {
		return !isReadOnly();
	}

	/**
	 * A help file is itself help: no help tooltips are laid over it.
	 */
	public boolean isHelpDisabled() {
		return isHelp();
	}

	/**
	 * A read-only viewer builds no help button, so it gets no help tooltips.
	 */
	public boolean isTooltipDisabled() {
		return isReadOnly();
	}

	/**
	 * Whether a received laser pointer is shown: only in a shared (presented) file, for the user's
	 * own pointer as for the others'.
	 */
	public boolean canUseLaser(boolean ownPointer) {
		return isShared();
	}

	/**
	 * Whether the viewer takes votes (PageViewer builds its vote PresenterControl): a resolution file.
	 */
	public boolean isVotingEnabled() {
		return isResolution();
	}

	/**
	 * Whether a meeting or review room of this source opens in a viewer window of its own
	 * (MeetingManager.openMeetingDocsSync): none does in this client; each opens in the main viewer.
	 */
	public boolean opensInWindow() {
		return false;
	}

	public boolean isLocalOrShared() {
		return isLocal() || isShared();
	}

	/**
	 * Whether the viewer gets the presenter control (PageViewer builds its PresenterControlManager): the meeting's
	 * own copy or the shared presentation, the files whose presenter button PresenterRequestListener shows.
	 */
	public boolean isPresenterControlEnabled() {
		return isLocalOrShared();
	}

}
