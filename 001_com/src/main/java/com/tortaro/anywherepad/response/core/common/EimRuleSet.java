/*
 * Reusable set of rules for the eim envelope, so a digester can build any model class whose status
 * and message properties are filled by name.
 */
package com.tortaro.anywherepad.response.core.common;

import org.apache.commons.digester3.Digester;
import org.apache.commons.digester3.RuleSet;

/**
 * A rule set of root.
 * 
 */
public class EimRuleSet implements RuleSet {

	private Class<?> modelClass;

	public EimRuleSet(Class<?> modelClass) {
		this.modelClass = modelClass;
	}

	/**
	 * The model class needs a public no-argument constructor for object-create, and bean setters
	 * matching status, message and any message attributes.
	 */
	public void addRuleInstances(Digester digester) {
		digester.addObjectCreate("eim", this.modelClass);
		digester.addBeanPropertySetter("eim/status");
		digester.addSetProperties("eim/message");
		digester.addBeanPropertySetter("eim/message");
	}

	public String getNamespaceURI() {
		return "";
	}
}
