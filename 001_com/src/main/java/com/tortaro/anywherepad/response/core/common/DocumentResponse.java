/*
 * Bean that DocumentDigester fills from an eim reply; status arrives as raw text and is judged by
 * DmsConnector.
 */
package com.tortaro.anywherepad.response.core.common;

import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.anywherepad.utils.DmsConnector;

public class DocumentResponse implements Marker {
	private String status;
	private String code;
	private String message;
	private String docId;

	public DocumentResponse() {
		super();
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getMessage() {
		return message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Success depends on DmsConnector.isSuccess applied to the raw status string, which is null
	 * until a status element is parsed.
	 */
	public boolean isSuccessStatus() {
		return DmsConnector.isSuccess(status);
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}
}
