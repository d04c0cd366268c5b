/*
 * Event payload wrapping one document's viewer data for the document event handlers.
 */
package com.tortaro.anywherepad.ui.events.data;

import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.azelf.event.data.EventData;

public class DocumentEventData extends EventData {

	/**
	 * Fixes the serialized form's version for this payload class.
	 */
	private static final long serialVersionUID = -8473370909787866983L;

	private DocumentViewerData document;
	
	public DocumentEventData(DocumentViewerData document) {
		this.document = document;
	}
	
	public DocumentViewerData getDocument() {
		return document;
	}

}
