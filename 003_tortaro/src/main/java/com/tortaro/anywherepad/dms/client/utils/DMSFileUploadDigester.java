package com.tortaro.anywherepad.dms.client.utils;

import org.apache.commons.digester3.Digester;

/**
 * The main Digester class. The digester contains a set of rules which indicate what objects would be
 * created from the XML feed. The rules applied below will create a DMSFileUpload object, which
 * will encapsulate the response message from the WS backend.
 * 
 */
public class DMSFileUploadDigester extends Digester {
    /**
     * Constructs a DMSFileUploadDigester object.
     */
    public DMSFileUploadDigester() {
        super();
        setValidating(false);
        addObjectCreate("eim", DMSFileUpload.class);
        addBeanPropertySetter("eim/status", "status");
        addSetProperties("eim/message", "code", "code");
        addBeanPropertySetter("eim/message", "message");
        // Only the document id is mapped; the rule changes no other document data.
        addSetProperties("eim/params/document", "id", "docId");
    }
}
