/*
 * Configures a non-validating Digester that builds a SignUpResponse and attaches a SignUpData
 * created from the params/SIGNUPDATA element.
 */
package com.tortaro.anywherepad.response.core.common;

import org.apache.commons.digester3.Digester;

public class SignUpDigester extends Digester {
	public SignUpDigester() {
		super();
		setValidating(false);

		addObjectCreate("eim", SignUpResponse.class);
		addBeanPropertySetter("eim/status");
		addSetProperties("eim/message");
		addBeanPropertySetter("eim/message");
		addObjectCreate("eim/params/SIGNUPDATA", SignUpData.class);
		addSetProperties("eim/params/SIGNUPDATA");
		// set-next passes the finished SignUpData to the response's setSignUpData at the element's
		// end.
		addSetNext("eim/params/SIGNUPDATA", "setSignUpData");
	}
}
