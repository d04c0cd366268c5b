/*
 * Mutable bean holding the status code, message text and two meeting ids of an eim reply. A
 * Digester fills it through its setters, so the setter names decide which element and attribute
 * names are accepted.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.marker.Marker;

/**
 * Value object encapsulating the status and metadata of an EIM response.
 */
public class EimResponse implements Marker {

	private int status;
	private String message;
	private String meetingId;
	private String sessionMeetingId;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMeetingID() {
		return meetingId;
	}

	/**
	 * The bean property name here is meetingID, so an XML attribute named meetingID maps to this
	 * setter. Renaming the accessor breaks that mapping.
	 */
	public void setMeetingID(String meetingId) {
		this.meetingId = meetingId;
	}

	public String getSessionMeetingID() {
		return sessionMeetingId;
	}

	public void setSessionMeetingID(String sessionMeetingId) {
		this.sessionMeetingId = sessionMeetingId;
	}

}
