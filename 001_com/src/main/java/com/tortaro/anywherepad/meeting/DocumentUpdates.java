package com.tortaro.anywherepad.meeting;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The DMS's reply to a document update check (getDocUpdates): the documents whose annotations
 * changed since the sync dates sent, and the server's sync date to store for the next check.
 */
@Root(name = "DOC_UPDATES", strict = false)
public class DocumentUpdates {

	@Attribute(name = "LAST_SYNC_DATE", required = false)
	private String lastSyncDate;

	@ElementList(inline = true, entry = "DOC", required = false)
	private List<DocumentUpdate> updatedDocuments = new ArrayList<>();

	public String getLastSyncDate() {
		return lastSyncDate;
	}

	public List<DocumentUpdate> getUpdatedDocuments() {
		return updatedDocuments == null ? new ArrayList<>() : updatedDocuments;
	}
}
