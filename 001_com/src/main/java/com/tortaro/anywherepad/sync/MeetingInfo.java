/*
 * Holds one meeting as the Simple XML framework reads or writes it: a meeting root element whose
 * optional id and primLang attributes give the meeting id and primary language, followed by its
 * agenda items. Because the mapping is not strict, unknown XML content is skipped when reading.
 */
package com.tortaro.anywherepad.sync;

import com.tortaro.anywherepad.actionitem.AgendaItem;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "meeting", strict = false)
public class MeetingInfo implements Serializable {

	private static final long serialVersionUID = 7627085195740332659L;
	
	@Attribute(name = "id", required = false)
	private String meetingId;
	
	@Attribute(name = "primLang", required = false)
	private String primaryLanguage;
	
	/**
	 * Agenda items sit directly under the root as repeated ai elements, with no wrapping list
	 * element. Nothing in this class creates the list, so getEntries returns whatever was read or
	 * set, which may be null.
	 */
	@ElementList(name = "ai", required = false, inline = true)
	private List<AgendaItem> entries;

	public String getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}

	public List<AgendaItem> getEntries() {
		return entries;
	}

	public void setEntries(List<AgendaItem> entries) {
		this.entries = entries;
	}

	public String getPrimaryLanguage() {
		return primaryLanguage;
	}

	public void setPrimaryLanguage(String primaryLanguage) {
		this.primaryLanguage = primaryLanguage;
	}

}
