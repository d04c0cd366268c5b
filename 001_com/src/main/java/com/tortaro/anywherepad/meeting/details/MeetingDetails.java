package com.tortaro.anywherepad.meeting.details;

import com.tortaro.anywherepad.i18n.LocalizedText;

public class MeetingDetails extends LocalizedText {

	/**
	 * Purpose and commentary are null until set.
	 */
	private String purpose;

	private String commentary;

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getCommentary() {
		return commentary;
	}

	public void setCommentary(String commentary) {
		this.commentary = commentary;
	}

}
