/*
 * One language's titles for the item's own meeting, read from an i18n element's mtgTitle and
 * agendaTitle attributes; isAriseFromMeeting answers false for it.
 */
package com.tortaro.anywherepad.actionitem;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "i18n", strict = false)
public class MeetingLocalization extends LocalizationEntry {

	/**
	 * Required: an i18n element without lang fails to read.
	 */
	@Attribute(name = "lang")
	private String lang;

	@Attribute(name = "mtgTitle", required = false)
	private String meetingTitle;

	@Attribute(name = "agendaTitle", required = false)
	private String agendaTitle;

	@Override
	public String getLang() {
		return lang;
	}

	@Override
	public void setLang(String lang) {
		this.lang = lang;
	}

	@Override
	public String getMeetingTitle() {
		return meetingTitle;
	}

	@Override
	public void setMeetingTitle(String meetingTitle) {
		this.meetingTitle = meetingTitle;
	}

	@Override
	public String getAgendaTitle() {
		return agendaTitle;
	}

	@Override
	public void setAgendaTitle(String agendaTitle) {
		this.agendaTitle = agendaTitle;
	}

	@Override
	public boolean isAriseFromMeeting() {
		return false;
	}

}
