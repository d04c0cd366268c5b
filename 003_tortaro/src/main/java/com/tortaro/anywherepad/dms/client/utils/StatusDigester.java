package com.tortaro.anywherepad.dms.client.utils;

import org.apache.commons.digester3.Digester;

/**
 * The class that extends the Digester and creates mapping rules for unmarshalling
 * INode server status messages.
 * 
 */
public class StatusDigester extends Digester { 
    /**
     * Constructs a StatusDigester object, that parses WS Server response & maps nodes to properties of Bean
     */
    public StatusDigester() {
        super();
        setValidating(false);
        addObjectCreate("STATUS", StatusBean.class);
        addBeanPropertySetter("STATUS", "status");
    }
    /**
     * Constructs a StatusDigester object, that parses WS Server response & maps nodes to properties of Bean
     */
    public StatusDigester(String root) {
        super();
        setValidating(false);
        addObjectCreate(root, StatusBean.class);
        addBeanPropertySetter(root, "status");
        // The ERROR rules create an ErrorBean at the ERROR pattern alongside the root's
        // StatusBean.
        addObjectCreate("ERROR", ErrorBean.class);
        addSetProperties("ERROR", "CODE", "code");
        addBeanPropertySetter("ERROR", "message");
    }
    
}
