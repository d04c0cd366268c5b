/*
 * Builds a Digester that maps a root ERROR element onto a new ErrorBean, taking its CODE attribute
 * as code and its body text as message.
 */
package com.tortaro.anywherepad.dms.client.utils;

import org.apache.commons.digester3.Digester;

public class ErrorDigester extends Digester {
    /**
     * Constructs a ErrorDigester object.
     */

    public ErrorDigester() {
        super();
        setValidating(false);
        // The no-argument constructor and the plain setters are used, so isError() on the parsed
        // bean stays false.
        addObjectCreate("ERROR", ErrorBean.class);
        addSetProperties("ERROR", "CODE", "code");
        addBeanPropertySetter("ERROR", "message");
    }
}
