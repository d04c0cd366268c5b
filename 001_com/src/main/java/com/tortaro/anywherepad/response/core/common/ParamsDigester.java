/*
 * Configures a non-validating Digester that builds a ParamsResponse, keeping the params element's
 * body text as one string.
 */
package com.tortaro.anywherepad.response.core.common;

import org.apache.commons.digester3.Digester;

public class ParamsDigester extends Digester {
	public ParamsDigester() {
		super();
		setValidating(false);
		addObjectCreate("eim", ParamsResponse.class);
		addBeanPropertySetter("eim/status");
		addSetProperties("eim/message");
		addBeanPropertySetter("eim/message");
		addBeanPropertySetter("eim/params");
	}
}
