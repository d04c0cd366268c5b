/*
 * Carries one library node as the payload of an event. DocumentEventHandler reads it back through
 * getDocument and accepts null.
 */
package com.tortaro.anywherepad.document.event;

import com.tortaro.anywherepad.doclib.LibraryNode;
import com.tortaro.azelf.event.data.EventData;

public class DocumentEventData extends EventData {

	private final LibraryNode document;

	public DocumentEventData(LibraryNode document) {
		super();
		this.document = document;
	}

	public LibraryNode getDocument() {
		return document;
	}

}
