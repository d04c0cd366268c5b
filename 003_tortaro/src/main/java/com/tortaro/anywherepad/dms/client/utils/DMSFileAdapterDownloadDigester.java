package com.tortaro.anywherepad.dms.client.utils;

import org.apache.commons.digester3.Digester;

/**
 * The main Digester class. The digester contains a set of rules which indicate what objects would be
 * created from the XML feed. The rules applied below will create a DMSFileAdapterDownload object, which
 * will encapsulate the response message from the WS backend.
 * 
 */
public class DMSFileAdapterDownloadDigester extends Digester {
    /**
     * Constructs a DMSFileAdapterDownloadDigester object.
     */
    public DMSFileAdapterDownloadDigester() {
        super();
        // Validation is off, so responses are not checked against any DTD or schema before
        // mapping.
        setValidating(false);
        addObjectCreate("eim", DMSFileAdapterDownload.class);
        addBeanPropertySetter("eim/status", "status");
        addSetProperties("eim/message", "code", "code");
        addBeanPropertySetter("eim/message", "message");
        // Each addSetProperties call maps one XML attribute to a bean property on the object at
        // the top of the stack.
        addSetProperties("eim/params/task", "taskId", "taskId");
        addSetProperties("eim/params/step", "id", "stepId");
        // The file object is pushed above the download object, so the following attribute rules
        // set its fields.
        addObjectCreate("eim/params/file", DMSAdapterFile.class);
        addSetProperties("eim/params/file", "docId", "docId");
        addSetProperties("eim/params/file", "outdated", "outdated");
        // When the file element closes, the file object is passed to the parent's setFileDownload;
        // without this rule it would be discarded.
        addSetNext("eim/params/file", "setFileDownload");
    }
}
