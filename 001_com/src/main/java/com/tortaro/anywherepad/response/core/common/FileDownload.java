/*
 * Bean created by TaskDigester from the file element's attributes and attached to a TaskResponse.
 */
package com.tortaro.anywherepad.response.core.common;

import com.tortaro.anywherepad.marker.Marker;

public class FileDownload implements Marker {
	private String docId;
	private String outdated;

	public FileDownload() {
		super();
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getOutdated() {
		return outdated;
	}

	public void setOutdated(String outdated) {
		this.outdated = outdated;
	}
}
