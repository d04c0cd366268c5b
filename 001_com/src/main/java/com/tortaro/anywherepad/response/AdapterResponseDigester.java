/*
 * Parses an eim XML reply into one AdapterListResponse: status and message come from element text,
 * message attributes from properties, and each FILEADAPTER element's attributes fill a new
 * DocLibAdapter passed to addAdapter.
 */
package com.tortaro.anywherepad.response;

import org.apache.commons.digester3.Digester;

public class AdapterResponseDigester extends Digester {

    public AdapterResponseDigester() {
        this.setValidating(false);
        this.addObjectCreate("eim", AdapterListResponse.class);
        this.addBeanPropertySetter("eim/status");
        this.addSetProperties("eim/message");
        this.addBeanPropertySetter("eim/message");
        this.addObjectCreate("eim/params/FILEADAPTER", DocLibAdapter.class);
        this.addSetProperties("eim/params/FILEADAPTER");
        this.addSetNext("eim/params/FILEADAPTER", "addAdapter");
    }
}
