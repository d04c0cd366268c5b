/*
 * Configures a non-validating Digester that builds a StatusResponse from a status root element,
 * optionally also recognising a root ERROR element.
 */
package com.tortaro.anywherepad.response.core.common;

import org.apache.commons.digester3.Digester;

public class StatusDigester extends Digester {
    /**
     * Only a STATUS root is handled; any other root creates no object.
     */
    public StatusDigester() {
        this.setValidating(false);
        this.addObjectCreate("STATUS", StatusResponse.class);
        this.addBeanPropertySetter("STATUS", "status");
    }

    public StatusDigester(String rootTag) {
        this.setValidating(false);
        this.addObjectCreate(rootTag, StatusResponse.class);
        this.addBeanPropertySetter(rootTag, "status");
        // The pattern matches an ERROR element at the document root, so parsing then yields an
        // ErrorResponse rather than a StatusResponse and callers must check the type.
        this.addObjectCreate("ERROR", ErrorResponse.class);
        this.addSetProperties("ERROR", "CODE", "code");
        this.addBeanPropertySetter("ERROR", "message");
    }
}
