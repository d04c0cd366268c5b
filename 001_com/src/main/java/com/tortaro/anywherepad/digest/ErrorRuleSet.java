/*
 * Registers Digester rules that turn an ERROR element into an ErrorResponse. Its CODE attribute
 * sets code, its body text sets message, and the element is also handed to an AttributeRule.
 */
package com.tortaro.anywherepad.digest;

import com.tortaro.anywherepad.response.core.common.AttributeRule;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;

import org.apache.commons.digester3.Digester;
import org.apache.commons.digester3.RuleSet;

public class ErrorRuleSet implements RuleSet {

	public void addRuleInstances(Digester digester) {
		digester.addObjectCreate("ERROR", ErrorResponse.class);
		digester.addSetProperties("ERROR", "CODE", "code");
		digester.addBeanPropertySetter("ERROR", "message");
		digester.addRule("ERROR", new AttributeRule());
	}

	public String getNamespaceURI() {
		return "";
	}

}
