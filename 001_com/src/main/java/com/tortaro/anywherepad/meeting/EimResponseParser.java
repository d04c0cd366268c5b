/*
 * Digester rules that build one EimResponse from an eim root element and fill it from child
 * element text and attributes.
 */
package com.tortaro.anywherepad.meeting;

import org.apache.commons.digester3.Digester;

public class EimResponseParser extends Digester {

	public EimResponseParser() {
		setValidating(false);
		// create a response object
		addObjectCreate("eim", EimResponse.class);
		addBeanPropertySetter("eim/status");
		// Attributes on message and on params/meeting set the EimResponse properties with the same
		// names.
		addSetProperties("eim/message");
		addBeanPropertySetter("eim/message");
		addSetProperties("eim/params/meeting");

	}

}
