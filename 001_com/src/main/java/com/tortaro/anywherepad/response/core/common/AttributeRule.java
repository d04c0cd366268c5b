/*
 * A Digester rule that, when its element opens, copies each attribute into the root ErrorResponse
 * as a parameter keyed by its local name.
 */
package com.tortaro.anywherepad.response.core.common;

import org.apache.commons.digester3.Rule;
import org.xml.sax.Attributes;

public class AttributeRule extends Rule {

	@Override
	public void begin(String namespaceURI, String localName, Attributes attributes) throws Exception {
		super.begin(namespaceURI, localName, attributes);
		// The digester root must be an ErrorResponse, or the cast throws ClassCastException.
		ErrorResponse response = (ErrorResponse) getDigester().getRoot();
		for (int i = 0; i < attributes.getLength(); i++) {
			response.putParameter(attributes.getLocalName(i), attributes.getValue(i));
		}
	}
}
