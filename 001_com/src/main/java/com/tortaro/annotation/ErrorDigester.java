/*
 * Digester that reads an ERROR element into an ErrorResponse. The CODE attribute sets the numeric
 * code and the element's body text becomes the message. External entities are disabled just as in
 * the document parser.
 */
package com.tortaro.annotation;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester3.Digester;
import org.xml.sax.SAXException;

public class ErrorDigester extends Digester {

	public ErrorDigester() {
		super();
		this.setValidating(false);
		// do not resolve external entities
		try {
			this.setFeature("http://xml.org/sax/features/external-general-entities", false);
			this.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException | SAXException e) {
			throw new IllegalStateException(e);
		}
		this.addObjectCreate("ERROR", ErrorResponse.class);
		this.addSetProperties("ERROR", "CODE", "errorCode");
		// A parameter count of 0 with a String type passes the body text of ERROR to setErrorMsg.
		this.addCallMethod("ERROR", "setErrorMsg", 0, new Class[] { String.class });
	}

}
