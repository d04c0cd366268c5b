/*
 * Base for one language's meeting and agenda titles; fillMissingFrom is what merges two entries
 * for the same language.
 */
package com.tortaro.anywherepad.actionitem;

import org.apache.commons.lang3.StringUtils;

import com.tortaro.anywherepad.i18n.LocalizedItem;

public abstract class LocalizationEntry extends LocalizedItem {

	public abstract void setLang(String lang);

	public abstract String getMeetingTitle();

	public abstract void setMeetingTitle(String meetingTitle);

	public abstract String getAgendaTitle();

	public abstract void setAgendaTitle(String agendaTitle);

	public abstract boolean isAriseFromMeeting();

	public void fillMissingFrom(LocalizationEntry other) {
		// Only empty titles are filled: if this entry has meeting title "Budget" and no agenda
		// title, and other has both, "Budget" stays and other's agenda title is copied.
		if (StringUtils.isEmpty(getMeetingTitle())) {
			setMeetingTitle(other.getMeetingTitle());
		}
		if (StringUtils.isEmpty(getAgendaTitle())) {
			setAgendaTitle(other.getAgendaTitle());
		}
	}

}
