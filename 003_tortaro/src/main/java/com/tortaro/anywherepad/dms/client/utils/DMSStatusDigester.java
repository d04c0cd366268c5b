package com.tortaro.anywherepad.dms.client.utils;

import org.apache.commons.digester3.Digester;

/**
 * The main Digester class. The digester contains a set of rules which indicate what objects would be
 * created from the XML feed. The rules applied below will create a DMSStatusResult object, which
 * will encapsulate the response message from the WS backend.
 * 
 */
public class DMSStatusDigester extends Digester {
    /**
     * Constructs a DMSStatusDigester object.
     */
    public DMSStatusDigester() {
        super();
        setValidating(false);
        addObjectCreate("eim", DMSStatusResult.class);
        addBeanPropertySetter("eim/status", "status");
        addSetProperties("eim/message", "code", "code");
        addBeanPropertySetter("eim/message", "message");
        // The text body of eim/params is stored as one string; nested elements are not mapped.
        addBeanPropertySetter("eim/params", "params");
    }
}
