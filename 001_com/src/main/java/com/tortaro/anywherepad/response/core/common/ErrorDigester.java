/*
 * Configures a non-validating Digester that builds an ErrorResponse from a root ERROR element,
 * optionally keeping every attribute as a parameter.
 */
package com.tortaro.anywherepad.response.core.common;

import org.apache.commons.digester3.Digester;

public class ErrorDigester extends Digester {
    public ErrorDigester() {
		this(false);
    }

    public ErrorDigester(boolean attributeRule) {
		super();
        this.setValidating(false);
        this.addObjectCreate("ERROR", ErrorResponse.class);
        this.addSetProperties("ERROR", "CODE", "code");
        this.addBeanPropertySetter("ERROR", "message");
        // With attributeRule true, every ERROR attribute, CODE included, is also stored in the
        // response's parameter map.
        if (attributeRule)
        	this.addRule("ERROR", new AttributeRule());
    }
}
