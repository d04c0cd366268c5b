package com.tortaro.anywherepad.ui.viewer.docdata;

import lombok.Data;

/**
 * A document filed under an agenda item of a meeting document: its id and name, whether it is
 * restricted to some users, and how many pages it takes in the meeting document once loaded.
 */
@Data
public class PadMeetingAgendaDocument {
	private String documentId;
	private final String documentName;
	private final boolean restricted;
	private int noOfPage;

	public PadMeetingAgendaDocument(String documentId, String documentName, boolean restricted) {
		this.documentId = documentId;
		this.documentName = documentName;
		this.restricted = restricted;
	}
}
