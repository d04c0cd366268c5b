package com.tortaro.anywherepad.meeting.details;

import com.tortaro.anywherepad.i18n.LocalizedItem;

import java.io.Serializable;

/**
 * One language's title, purpose and commentary of a meeting (an i18n entry of the meeting XML, a
 * MEETING_LANG row).
 */
public class MeetingDetails extends LocalizedItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lang;
	private String title;
	/**
	 * Purpose and commentary are null until set.
	 */
	private String purpose;
	private String commentary;

	@Override
	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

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
