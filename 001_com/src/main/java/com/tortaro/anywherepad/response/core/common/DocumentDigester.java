/*
 * Configures a non-validating Digester that builds a DocumentResponse from an eim reply, taking
 * the document id from params/document.
 */
package com.tortaro.anywherepad.response.core.common;

import org.apache.commons.digester3.Digester;

public class DocumentDigester extends Digester {
	public DocumentDigester() {
		super();
		setValidating(false);
		addObjectCreate("eim", DocumentResponse.class);
		addBeanPropertySetter("eim/status");
		addSetProperties("eim/message");
		addBeanPropertySetter("eim/message");
		// The id attribute is mapped onto the docId property.
		addSetProperties("eim/params/document", "id", "docId");
	}
}
