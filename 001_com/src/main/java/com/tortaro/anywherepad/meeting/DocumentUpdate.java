package com.tortaro.anywherepad.meeting;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/** One document of a {@link DocumentUpdates} reply. */
@Root(name = "DOC", strict = false)
public class DocumentUpdate {

	@Attribute(name = "DOC_ID")
	private String id;

	public String getId() {
		return id;
	}
}
