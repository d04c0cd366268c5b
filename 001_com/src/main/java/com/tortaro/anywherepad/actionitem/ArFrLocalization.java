/*
 * One language's titles for the meeting an item arose from, read from an i18n element whose
 * arFrMeetingTitle and arFrAgendaTitle attributes back the generic meeting-title and agenda-title
 * accessors.
 */
package com.tortaro.anywherepad.actionitem;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "i18n", strict = false)
public class ArFrLocalization extends LocalizationEntry {

	/**
	 * Required: an i18n element without lang fails to read.
	 */
	@Attribute(name = "lang")
	private String lang;

	@Attribute(name = "arFrMeetingTitle", required = false)
	private String arFrMeetingTitle;

	@Attribute(name = "arFrAgendaTitle", required = false)
	private String arFrAgendaTitle;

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
		return arFrMeetingTitle;
	}

	@Override
	public void setMeetingTitle(String meetingTitle) {
		this.arFrMeetingTitle = meetingTitle;
	}

	@Override
	public String getAgendaTitle() {
		return arFrAgendaTitle;
	}

	@Override
	public void setAgendaTitle(String agendaTitle) {
		this.arFrAgendaTitle = agendaTitle;
	}

	@Override
	public boolean isAriseFromMeeting() {
		return true;
	}

}
