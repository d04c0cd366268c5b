package com.tortaro.anywherepad.meeting;

import static com.tortaro.anywherepad.config.MessageKey.CANNOT_JOIN_MEETING_ERROR;
import static com.tortaro.anywherepad.config.MessageKey.ERROR_SERVER_UNREACHABLE;
import static com.tortaro.anywherepad.config.MessageKey.MEETING_ERROR_JOIN_MESSAGE;
import static com.tortaro.anywherepad.config.MessageKey.MEETING_ERROR_JOIN_TITLE;

import com.tortaro.anywherepad.dialog.DialogFactory;

/**
 * Holds the error prompting logic used while joining a meeting.
 */
public class JoinErrorFactory {
	/**
	 * Throws up a dialog canceling or directing a retry for joining the
	 * meeting.
	 * 
	 * @return the choice
	 */
	public RetryChoice buildJoinErrorDialog() {
		// The returned choice drives the retry loop in MeetingJoiner.join.
		return new RetryPromptDialog().showRetryPrompt(MEETING_ERROR_JOIN_TITLE,
				MEETING_ERROR_JOIN_MESSAGE);
	}

	/**
	 * Plain dialog that returns no choice, so no retry follows.
	 */
	public void showServerUnreachable() {
		DialogFactory.showPlainDialog(CANNOT_JOIN_MEETING_ERROR, ERROR_SERVER_UNREACHABLE);
	}

}
