package com.tortaro.meeting.selection;

import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.utils.MeetingCallback;

import org.apache.commons.lang3.StringUtils;

/**
 * A listener that captures errors that occur on fetching meetings during bulk
 * download, and records whether one of them had code 17039 or 17038.
 *
 */
class MeetingNotFoundListener implements MeetingCallback {

	/**
	 * Set to true if an error with code 17039 or 17038 was received
	 **/
	private boolean notFound;
	
	@Override
	public void onError(ErrorResponse errRes) {
		// Compared as strings, ignoring case. A null code never matches.
		if (StringUtils.equalsAnyIgnoreCase(errRes.getCode(), "17039", "17038")) {
			// Once set, the flag stays true through later errors.
			this.notFound = true;
		}
	}
	
	/**
	 * @return true if an error with code 17039 or 17038 was received
	 **/
	public boolean isNotFound() {
		return notFound;
	}
}
